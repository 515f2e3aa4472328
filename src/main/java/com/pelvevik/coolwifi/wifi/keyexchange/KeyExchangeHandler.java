package com.pelvevik.coolwifi.wifi.keyexchange;

import android.content.Intent;
import android.database.Cursor;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.pelvevik.coolwifi.CoolWifi;
import com.pelvevik.coolwifi.database.WifiLocationDao;
import com.pelvevik.coolwifi.location.LocationManager;
import com.pelvevik.coolwifi.push.MessageHandler;
import com.pelvevik.coolwifi.push.PushActions;
import com.pelvevik.coolwifi.task.ApInfoUploadTask;
import com.pelvevik.coolwifi.util.IntentKeys;
import com.pelvevik.coolwifi.util.KeyboardUtils;
import com.pelvevik.coolwifi.wifi.AccessPoint;
import com.pelvevik.coolwifi.wifi.WifiController;
import com.pelvevik.coolwifi.wifiinfo.Sticker;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Push handler of the key exchange, data {apuid, key}. GET_KEY delivers the encrypted key of an
 * access point this device is unlocking; ASK_KEY asks this device to share the key it holds for
 * a nearby access point.
 */
public class KeyExchangeHandler implements MessageHandler {

    @Override
    public void handle(String action, JSONObject data) throws JSONException {
        String apUid = data.getString("apuid");
        if (PushActions.ACTION_GET_KEY.equals(action)) {
            String password = KeyboardUtils.decrypt(data.getString("key"));
            if (TextUtils.isEmpty(password)) {
                return;
            }
            KeyShareManager.receivedKeyUid = apUid;
            Intent intent = new Intent(IntentKeys.ACTION_PUSH_PASSWORD);
            intent.putExtra("key_ap_uid", apUid);
            intent.putExtra("key_ap_password", password);
            LocalBroadcastManager.getInstance(CoolWifi.getAppContext()).sendBroadcast(intent);
        } else if (PushActions.ACTION_ASK_KEY.equals(action)) {
            shareKey(apUid);
        }
    }

    private void shareKey(String apUid) {
        String password = KeyShareManager.uploadAllPassword ? findPassword(apUid) : null;
        AccessPoint ap = findAccessPoint(apUid);
        if (TextUtils.isEmpty(password) || ap == null) {
            KeyShareManager.broadcast(KeyShareManager.ACTION_KEY_SHARE_FAILED);
            return;
        }
        // Push messages are handled on the main thread: the last known location, without waiting.
        ApInfoUploadTask.ApInfo info = new ApInfoUploadTask.ApInfo(ap, password, -1L,
                LocationManager.getInstance().getLastLocation());
        CoolWifi.addJob(new ApInfoUploadTask(info, true, false));
    }

    private static String findPassword(String apUid) {
        Cursor cursor = WifiLocationDao.getInstance().queryByUid(apUid);
        if (cursor == null) {
            return null;
        }
        try {
            if (cursor.moveToFirst()) {
                Sticker sticker = WifiLocationDao.fromCursor(cursor);
                return sticker.getPassword();
            }
            return null;
        } finally {
            cursor.close();
        }
    }

    private static AccessPoint findAccessPoint(String apUid) {
        List<AccessPoint> aps = WifiController.getInstance().getAccessPoints();
        if (aps != null) {
            for (AccessPoint ap : aps) {
                if (apUid.equals(ap.getUid())) {
                    return ap;
                }
            }
        }
        return null;
    }
}
