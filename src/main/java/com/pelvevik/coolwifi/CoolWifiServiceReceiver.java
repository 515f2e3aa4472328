/*
 * Routes each non-null broadcast to CoolWifiService: handleScreenIntent sees it first, and only
 * intents it returns false for go on to the wifi controller's handleBroadcast.
 */
package com.pelvevik.coolwifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class CoolWifiServiceReceiver extends BroadcastReceiver {
    final CoolWifiService service;

    CoolWifiServiceReceiver(CoolWifiService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            if (!service.handleScreenIntent(intent)) {
                service.wifiController.handleBroadcast(intent);
            }
        }
    }
}
