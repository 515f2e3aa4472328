/*
 * Passes Wi-Fi broadcasts on to the signal-detection fragment. While the fragment's scheduler is
 * scanning, scan results are matched against its ssid and security and sent on. Wi-Fi being turned
 * off stops scanning, and Wi-Fi being turned on restarts it.
 */
package com.pelvevik.coolwifi.wifi.signal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.util.ResourceUtils;

class WifiStateReceiver extends BroadcastReceiver {

    final SignalDetectionActivity.SignalDetectionFragment owner;

    WifiStateReceiver(SignalDetectionActivity.SignalDetectionFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
            // Results that arrive while the scheduler is stopped, for example from another app's
            // scan, are ignored.
            if (owner.scanTask.isScanning()) {
                ScanResult result = ScanResultFinder.findScanResult(owner.wifiManager, owner.ssid,
                        owner.security);
                if (result != null) {
                    owner.onScanResult(result);
                }
            }
        } else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
            // isWifiEnabled is true only in the fully enabled state, so enabling and disabling
            // broadcasts also take this branch. The display then drops to 0 % with the weak label.
            if (!owner.wifiManager.isWifiEnabled()) {
                ResourceUtils.showToast(owner.getActivity(), R.string.signal_detection_wifi_disable);
                owner.setStrength(0);
                owner.stopScanning();
            } else {
                owner.startScanning();
            }
        }
    }
}
