package com.pelvevik.coolwifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Handles the in-app WIFI_INFO broadcast: it reloads the location status of the access point.
 */
class WifiInfoLocalReceiver extends BroadcastReceiver {

    private final WifiInfoActivity activity;

    WifiInfoLocalReceiver(WifiInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.requestFirstPage();
    }
}
