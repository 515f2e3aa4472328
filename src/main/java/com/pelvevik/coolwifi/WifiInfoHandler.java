/*
 * Handler for Wi-Fi state messages aimed at WifiInfoActivity; it holds the activity only weakly,
 * so a pending message does not keep a closed screen alive.
 */
package com.pelvevik.coolwifi;

import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Receives the Wi-Fi state messages of WifiController: a disabled radio clears the signal level.
 */
class WifiInfoHandler extends Handler {

    private final WeakReference<WifiInfoActivity> ref;

    WifiInfoHandler(WifiInfoActivity activity) {
        ref = new WeakReference<WifiInfoActivity>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        WifiInfoActivity activity = ref.get();
        // Does nothing once the activity has been collected or before its signal button exists.
        if (activity == null || activity.signalButton == null) {
            return;
        }
        // Message 101 carries the Wi-Fi state in arg1; any state other than enabled, including
        // enabling, resets the level.
        if (msg.what == 101 && msg.arg1 != WifiManager.WIFI_STATE_ENABLED) {
            activity.resetSignalLevel();
        }
    }
}
