/*
 * Connects WifiStickerManager to the generic sync flow. For upload, it loads every local sticker
 * and adds each one to the shared JSON array as a wifi entry. When the upload finishes, it deletes
 * those same stickers locally. For download, it parses each wifi item into a Sticker bound to the
 * current account, buffers it, and writes the whole batch through updateInfos when the download
 * ends. State is kept between calls, so collectUploadItems must run before onUploadFinished.
 */
package com.pelvevik.coolwifi.wifiinfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.pelvevik.coolwifi.account.AccountManager;
import com.pelvevik.coolwifi.sync.SyncManager;

public class ApInfoSyncListener implements SyncManager.SyncListener {
    /**
     * Buffers downloaded stickers until onDownloadFinished applies them.
     */
    private List<Sticker> mUpdatedItems = new ArrayList<Sticker>();
    /**
     * Null until collectUploadItems runs. onUploadFinished passes it to deleteInfos exactly as it
     * is.
     */
    private List<Sticker> mUploadingItems = null;

    @Override
    public void collectUploadItems(JSONArray data) {
        WifiStickerManager manager = WifiStickerManager.getInstance();
        mUploadingItems = manager.loadAll();
        // With nothing stored, data is left untouched, and mUploadingItems stays null or empty for
        // onUploadFinished.
        if (mUploadingItems == null || mUploadingItems.isEmpty()) {
            return;
        }
        for (Sticker sticker : mUploadingItems) {
            try {
                JSONObject jInfo = new JSONObject();
                jInfo.put("apuid", sticker.getApuid());
                jInfo.put("ssid", sticker.getSsid());
                jInfo.put("security", sticker.getSecurity());
                jInfo.put("mac", sticker.getBssid());
                jInfo.put("password", sticker.getPassword());
                if (sticker.getComment() != null) {
                    jInfo.put("comment", sticker.getComment().getCode());
                }
                // User coordinates are sent only when both are real numbers. NaN in either one
                // leaves out both keys.
                if (!Double.isNaN(sticker.getLatitude())
                        && !Double.isNaN(sticker.getLongitude())) {
                    jInfo.put("user_lat", sticker.getLatitude());
                    jInfo.put("user_long", sticker.getLongitude());
                }
                jInfo.put("input_name", sticker.getTag());
                LocationSource locationSource = sticker.getItem();
                // Place fields are added only when the sticker has a LocationSource attached.
                if (locationSource != null) {
                    jInfo.put("name", locationSource.getName());
                    jInfo.put("address", locationSource.getAddress());
                    jInfo.put("source_id", locationSource.getSourceId());
                    jInfo.put("source_type", locationSource.getSourceType());
                    jInfo.put("latitude", locationSource.getLatitude());
                    jInfo.put("longitude", locationSource.getLongitude());
                }

                JSONObject object = new JSONObject();
                object.put("data_type", "wifi");
                object.put("data", jInfo);
                data.put(object);

                // Marked synced (0) on the in-memory sticker only after its entry has been added
                // to data; onUploadFinished writes that status.
                sticker.setSyncStatus(0);
            } catch (JSONException e) {
                // A sticker that fails to serialise is skipped without a status change, but it
                // remains in mUploadingItems for deleteInfos.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onUploadFinished() {
        WifiStickerManager manager = WifiStickerManager.getInstance();
        manager.deleteInfos(mUploadingItems);
    }

    @Override
    public void onDownloadItem(String dataType, JSONObject data) {
        // Other data types and null data are ignored.
        if ("wifi".equals(dataType) && data != null) {
            Sticker sticker = null;
            try {
                sticker = Sticker.fromJson(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A parse failure leaves sticker null, so that item is dropped.
            if (sticker != null) {
                // Downloaded stickers are tied to the current account and marked synced, then
                // applied in one batch in onDownloadFinished.
                sticker.setAccount(AccountManager.getInstance().getAccount());
                sticker.setSyncStatus(0);
                mUpdatedItems.add(sticker);
            }
        }
    }

    @Override
    public void onDownloadFinished() {
        // updateInfos is called only if at least one sticker was downloaded.
        if (!mUpdatedItems.isEmpty()) {
            WifiStickerManager manager = WifiStickerManager.getInstance();
            manager.updateInfos(mUpdatedItems);
        }
    }
}
