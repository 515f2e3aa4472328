/*
 * Bridges portal accounts and the sync manager. On upload it reads accounts from the store and
 * encrypts username and password with a per-SSID key. It appends them as operator items to the
 * outgoing array, and on finish hands the same loaded list back to the DAO to record sync status.
 * On download it decrypts each operator item into a pending list, which replaces the stored
 * accounts when the download finishes. collectUploadItems must run before onUploadFinished, since
 * the loaded list is kept in a field between the two calls.
 */
package com.pelvevik.coolwifi.wifi.portal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.pelvevik.coolwifi.database.PortalAccountDao;
import com.pelvevik.coolwifi.sync.SyncManager.SyncListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 为运营商认证账号的数据同步而存在，包括数据的同步上传和数据下载两个过程。同步时使用 {@link com.pelvevik.coolwifi.sync.SyncManager}
 * 统一管理，同步内容的格式如下：</p>
 *
 * <pre>
 * [
 *   {
 *     "data_type": "operator",
 *     "data": {
 *       "ssid": "ChinaNet", // 加密前的 WIFI 名称
 *       "account": "*****", // 加密存储的账号
 *       "password": "*****", // 加密存储的密码
 *     }
 *   },
 *   ...
 * ]
 * </pre>
 */
public class PortalAccountSync implements SyncListener {

    /**
     * Accumulates downloaded items across onDownloadItem calls until onDownloadFinished writes
     * them.
     */
    private List<PortalAccount> pendingAccounts = new ArrayList<PortalAccount>();
    private List<PortalAccount> loadedAccounts = null;

    @Override
    public void collectUploadItems(JSONArray array) {
        loadedAccounts = PortalAccountStore.getInstance().listAccounts();
        if (loadedAccounts != null && !loadedAccounts.isEmpty()) {
            for (PortalAccount item : loadedAccounts) {
                try {
                    String account = PortalEncoder.encryptAccountParam(item.getSsid(),
                            item.getUsername());
                    String password = PortalEncoder.encryptAccountParam(item.getSsid(),
                            item.getPassword());
                    // encryptValue returns null only when encryption throws, so null for a
                    // non-null input means failure; that account is left out and its sync status
                    // is not changed.
                    if ((account == null && item.getUsername() != null)
                            || (password == null && item.getPassword() != null)) {
                        continue;
                    }

                    JSONObject data = new JSONObject();
                    data.put("ssid", item.getSsid());
                    data.put("account", account);
                    data.put("password", password);

                    JSONObject dataItem = new JSONObject();
                    dataItem.put("data_type", "operator");
                    dataItem.put("data", data);
                    array.put(dataItem);

                    // Only the in-memory item is marked here; the DAO receives it when
                    // onUploadFinished passes loadedAccounts.
                    item.setSyncStatus(0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onUploadFinished() {
        PortalAccountDao.getInstance().updateSyncStatus(loadedAccounts);
    }

    @Override
    public void onDownloadItem(String dataType, JSONObject data) {
        if ("operator".equals(dataType) && data != null) {
            try {
                // getString throws when a key is missing, so an incomplete item is logged and
                // dropped.
                String ssid = data.getString("ssid");
                String account = data.getString("account");
                String password = data.getString("password");
                PortalAccount item = new PortalAccount(ssid, PortalEncoder.decryptAccountParam(ssid,
                        account), PortalEncoder.decryptAccountParam(ssid, password), false);
                item.setSyncStatus(0);
                pendingAccounts.add(item);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDownloadFinished() {
        if (!pendingAccounts.isEmpty()) {
            PortalAccountDao.getInstance().replaceAccounts(pendingAccounts);
        }
    }
}
