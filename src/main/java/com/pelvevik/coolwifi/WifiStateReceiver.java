/*
 * Receiver for Wi-Fi broadcasts on the info screen: a state change with Wi-Fi off clears the
 * signal level, and any other broadcast searches the scan results for the entry whose BSSID equals
 * apBssid, storing its level in apRssi and passing it to the signal display and radar.
 */
package com.pelvevik.coolwifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * Follows the scan results for the shown access point and updates its signal level.
 */
class WifiStateReceiver extends BroadcastReceiver {

    private final WifiInfoActivity activity;

    WifiStateReceiver(WifiInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A state change never reads scan results, even when Wi-Fi is still on.
        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            if (!activity.wifiManager.isWifiEnabled()) {
                activity.resetSignalLevel();
            }
            return;
        }
        List<ScanResult> results = activity.wifiManager.getScanResults();
        // A null list leaves the stored level as it is.
        if (results == null) {
            return;
        }
        for (ScanResult result : results) {
            // Calling equals on apBssid lets a scan entry with a null BSSID simply not match;
            // apBssid itself must be non-null.
            if (activity.apBssid.equals(result.BSSID)) {
                activity.apRssi = result.level;
                activity.updateSignalLevel();
                if (activity.radarView != null) {
                    activity.radarView.setLevel(result.level);
                }
                // Only the first matching entry is used.
                return;
            }
        }
    }
}
