/*
 * Handles Wi-Fi broadcasts in two ways. When Wi-Fi turns on or is turning on, it starts
 * CoolWifiService if auto-start is enabled; any other Wi-Fi state clears the unlock notification.
 * After a scan, while unlock notifications are enabled, no app activity is in the foreground,
 * Wi-Fi is on and no access point is current, it counts unconnected access points that have
 * password info. If there are any, it posts one notification with that count. The static lastSsid
 * suppresses repeats until the best candidate changes or clearNotification resets it.
 */
package com.pelvevik.coolwifi.wifi;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import com.pelvevik.coolwifi.BaseActivity;
import com.pelvevik.coolwifi.CoolWifiService;
import com.pelvevik.coolwifi.Pandora;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.notification.NotificationHelper;
import com.pelvevik.coolwifi.util.KeyboardUtils;
import com.pelvevik.coolwifi.util.NotifyPrefs;
import com.pelvevik.coolwifi.util.ResourceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WifiEventReceiver extends BroadcastReceiver {
    private static final String TAG = "WifiEventReceiver";
    private static final boolean DEBUG = false;

    /**
     * Static, so the last notified access point key is shared by every receiver instance.
     */
    private static String lastSsid = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
            // A missing extra yields -1, which falls into the default branch and clears the
            // notification.
            int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, -1);
            switch (wifiState) {
            case WifiManager.WIFI_STATE_ENABLING:
            case WifiManager.WIFI_STATE_ENABLED:
                if (NotifyPrefs.isAutoStartEnabled()) {
                    Intent serviceIntent = new Intent(context, CoolWifiService.class);
                    serviceIntent.setAction(CoolWifiService.ACTION_START_SERVICE);
                    serviceIntent.putExtra("from", TAG);
                    context.startService(serviceIntent);
                }
                break;
            // Covers disabling, disabled, unknown and missing states.
            default:
                clearNotification();
                break;
            }
        } else if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
            // Skips the scan when unlock notifications are off or an app activity is visible,
            // leaving any existing notification and lastSsid untouched.
            if (!NotifyPrefs.isUnlockNotifyEnabled() || BaseActivity.hasForegroundActivity()) {
                return;
            }
            boolean enabled = WifiController.getInstance().getWifiManager().isWifiEnabled();
            if (!enabled) {
                return;
            }

            AccessPoint currentAp = WifiController.getInstance().getCurrentAccessPoint();
            // Once the device has a current access point, the unlock prompt is withdrawn.
            if (currentAp != null) {
                clearNotification();
                return;
            }

            List<AccessPoint> aps = WifiController.getInstance().getAccessPoints();
            List<AccessPoint> targetAps = new ArrayList<AccessPoint>();
            if (aps != null && !aps.isEmpty()) {
                for (AccessPoint ap : aps) {
                    // Keep only the candidates for the unlock notification
                    if (!ap.isConnected() && ap.hasPasswordInfo()) {
                        targetAps.add(ap);
                    }
                }
            }
            int size = targetAps.size();
            if (size > 0) {
                // When notifying is not allowed, the method returns without changing lastSsid, so
                // a later scan with the same best candidate can still notify.
                if (!KeyboardUtils.canNotify()) {
                    return;
                }
                // Sorting follows AccessPoint's natural order; the first entry becomes the best
                // candidate.
                Collections.sort(targetAps);
                String bestSsid = targetAps.get(0).getKey();
                // A notification is posted only when the best candidate differs from the last one
                // notified; a changed count with the same best candidate shows nothing new.
                if (!bestSsid.equals(lastSsid)) {
                    lastSsid = bestSsid;
                    showUnlockNotification(size);
                    if (Pandora.isShowUnlockApNameEnabled()) {
                        ResourceUtils.showToast(context, "Found unlockable access point: " + bestSsid);
                    }
                }
            } else {
                // No candidates left, so the notification is removed and lastSsid is reset.
                clearNotification();
            }
        }
    }

    private static void showUnlockNotification(int count) {
        // The candidate count is formatted into the title, and the title is also passed as the
        // third argument to the builder.
        final String title = ResourceUtils.formatString(R.string.notification_unlock_title, count);
        final String text = ResourceUtils.getString(R.string.notification_unlock_text);
        Notification notification = NotificationHelper.getInstance()
                .buildUnlockNotification(title, text, title);
        NotificationHelper.getInstance().notifyPush(notification);
    }

    public static void clearNotification() {
        NotificationHelper.getInstance().cancelPush();
        // Resetting lastSsid lets the next scan with candidates notify again.
        lastSsid = null;
    }
}
