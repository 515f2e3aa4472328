package com.pelvevik.coolwifi.wifi.share;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.pelvevik.coolwifi.CoolWifi;
import com.pelvevik.coolwifi.location.LocationManager;
import com.pelvevik.coolwifi.task.ApInfoUploadTask;
import com.pelvevik.coolwifi.util.IntentKeys;
import com.pelvevik.coolwifi.wifi.AccessPoint;
import com.pelvevik.coolwifi.wifiinfo.Sticker;
import com.pelvevik.coolwifi.wifiinfo.WifiStickerManager;

/**
 * Shares the password of the connected access point for the share award.
 */
public class WifiShareUtils {

    /**
     * Uploads the password kept for ap as a share; without one, the user is asked to type it
     * (home's WifiShareDialog answers ACTION_PWD_SHARE_INPUT).
     */
    public static void shareAccessPoint(AccessPoint ap) {
        String password = null;
        if (ap != null) {
            Sticker sticker = WifiStickerManager.getInstance().getByKey(ap.getUid());
            password = sticker != null ? sticker.getPassword() : null;
        }
        if (TextUtils.isEmpty(password)) {
            LocalBroadcastManager.getInstance(CoolWifi.getAppContext())
                    .sendBroadcast(new Intent(IntentKeys.ACTION_PWD_SHARE_INPUT));
            return;
        }
        ApInfoUploadTask.ApInfo info = new ApInfoUploadTask.ApInfo(ap, password, -1L,
                LocationManager.getInstance().getLastLocation());
        CoolWifi.addJob(new ApInfoUploadTask(info, true, false));
        // Home's card answers with the ForceShare prompt.
        LocalBroadcastManager.getInstance(CoolWifi.getAppContext())
                .sendBroadcast(new Intent(IntentKeys.ACTION_PWD_SHARE_SENT));
    }
}
