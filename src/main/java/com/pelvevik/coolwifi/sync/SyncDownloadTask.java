/*
 * Downloads items changed on the server since the last stored download time and hands each one to
 * the registered listeners. The request carries only that time. The reply's first data object
 * gives a count and an encoded item array, which is decoded, parsed and dispatched item by item,
 * followed by one onDownloadFinished round. The stored time moves forward only after a zero count
 * or a full pass over the items.
 */
package com.pelvevik.coolwifi.sync;

import android.text.TextUtils;

import com.pelvevik.coolwifi.net.ApiResponse;
import com.pelvevik.coolwifi.net.ApiResult;
import com.pelvevik.coolwifi.sync.SyncManager.SyncListener;
import com.pelvevik.coolwifi.util.KeyboardUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SyncDownloadTask extends SyncTask<Void> {
    private static final boolean DEBUG = false;
    private static final String TAG = "SyncDownloadTask";

    private static final String NAME = "syncdown";

    /**
     * Prefs key for the timestamp of the last finished download; it is separate from the upload
     * key, so the two directions move forward independently.
     */
    private static final String TIMESTAMP_KEY = "syncdown_timestamp";

    SyncDownloadTask() {
        super(NAME);
    }

    @Override
    protected String getRequestData() {
        JSONObject data = new JSONObject();
        try {
            // Sends 0 until a download has finished once and stored a timestamp.
            data.put("last_query", readLong(TIMESTAMP_KEY));

            return data.toString();
        } catch (JSONException e) {
            // 构造请求数据失败，返回空串
        }

        return "";
    }

    @Override
    protected Void parseResult(ApiResult result, ApiResponse resp) {
        if (resp != null && resp.getStatus() == SyncStatus.STATUS_OK) {
            List<JSONObject> dataList = resp.getDataList();
            if (dataList == null || dataList.isEmpty()) {
                return null;
            }

            JSONObject data = dataList.get(0);
            try {
                int total = data.getInt("number");
                // With a zero or negative count there is nothing to apply, so only the timestamp
                // moves forward and no listener is called.
                if (total <= 0) {
                    writeLong(TIMESTAMP_KEY, result.getTimestamp());

                    return null;
                }
                String encodedItems = data.getString("items");
                String itemsArray = KeyboardUtils.decode(encodedItems);
                // If decoding yields nothing, this returns without touching the timestamp, so the
                // next request repeats the same last_query.
                if (TextUtils.isEmpty(itemsArray)) {
                    return null;
                }

                JSONArray items = new JSONArray(itemsArray);
                for (int i = 0, len = items.length(); i < len; i++) {
                    JSONObject item = items.optJSONObject(i);
                    if (item != null) {
                        String type = item.optString("data_type");
                        JSONObject itemData = item.optJSONObject("data");
                        // Every listener receives every item and must filter by data_type itself;
                        // itemData is null when the item has no data object.
                        for (SyncListener l : listeners) {
                            if (l != null) {
                                l.onDownloadItem(type, itemData);
                            }
                        }
                    }
                }
                notifyListeners();

                // Written last, after all listeners have run; a JSONException anywhere above skips
                // this and keeps the old timestamp for the next attempt.
                writeLong(TIMESTAMP_KEY, result.getTimestamp());

                return null;
            } catch (JSONException e) {
                // 解析响应失败
            }
        }

        return null;
    }

    @Override
    protected void notifyListener(SyncListener listener) {
        listener.onDownloadFinished();
    }
}
