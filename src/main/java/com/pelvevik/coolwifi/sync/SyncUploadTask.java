/*
 * Gathers pending items from every listener into one array and posts them, with the last upload
 * time, as an encoded JSON body. A positive count in the reply moves the stored upload time
 * forward, calls onUploadFinished on each listener and is returned. Any other reply returns null
 * and leaves the time unchanged.
 */
package com.pelvevik.coolwifi.sync;

import com.pelvevik.coolwifi.net.ApiResponse;
import com.pelvevik.coolwifi.net.ApiResult;
import com.pelvevik.coolwifi.sync.SyncManager.SyncListener;
import com.pelvevik.coolwifi.util.KeyboardUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SyncUploadTask extends SyncTask<Integer> {
    private static final boolean DEBUG = false;
    private static final String TAG = "SyncUploadTask";

    private static final String NAME = "syncup";

    private static final String TIMESTAMP_KEY = "syncup_timestamp";

    SyncUploadTask() {
        super(NAME);
    }

    @Override
    protected String getRequestData() {
        JSONObject data = new JSONObject();
        try {
            data.put("last_query", readLong(TIMESTAMP_KEY));

            JSONArray ja = new JSONArray();
            // Listeners append to the same array in the order they were registered; with no items
            // the body still goes out with an empty items array.
            for (SyncListener l : listeners) {
                if (l != null) {
                    l.collectUploadItems(ja);
                }
            }

            final String itemsKey = "items";
            JSONObject content = new JSONObject();
            content.put(itemsKey, ja);

            data.put("content", content);

            String rawData = data.toString();

            // The whole JSON body passes through KeyboardUtils.encode, while the download request
            // is sent as plain JSON.
            String encoded = KeyboardUtils.encode(rawData);

            return encoded;
        } catch (JSONException e) {
            // 构造请求数据失败，返回空串
        }

        return "";
    }

    @Override
    protected Integer parseResult(ApiResult result, ApiResponse resp) {
        if (resp != null && resp.getStatus() == SyncStatus.STATUS_OK) {
            List<JSONObject> dataList = resp.getDataList();
            if (dataList == null || dataList.isEmpty()) {
                return null;
            }

            JSONObject data = dataList.get(0);
            // optInt gives 0 when number is missing or not numeric, so such a reply counts as
            // nothing accepted.
            int total = data.optInt("number");
            if (total > 0) {
                writeLong(TIMESTAMP_KEY, result.getTimestamp());

                notifyListeners();

                return total;
            }
        }

        return null;
    }

    @Override
    protected void notifyListener(SyncListener listener) {
        listener.onUploadFinished();
    }
}
