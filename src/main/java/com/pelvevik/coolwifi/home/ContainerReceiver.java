/*
 * Handles the local broadcast that the container registers in onShow. For the show-wifi-info
 * action it closes the drawer when the drawer is open and the container is connected. Whatever the
 * action, a true EXTRA_AP_SHARE flag re-broadcasts the share action locally, and each non-null
 * intent clears the notification helper's cache.
 */
package com.pelvevik.coolwifi.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.pelvevik.coolwifi.CoolWifi;
import com.pelvevik.coolwifi.notification.NotificationHelper;
import com.pelvevik.coolwifi.util.IntentKeys;

class ContainerReceiver extends BroadcastReceiver {

    final WifiContentContainer container;

    ContainerReceiver(WifiContentContainer wifiContentContainer) {
        container = wifiContentContainer;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (IntentKeys.ACTION_SHOW_WIFI_INFO.equals(action)) {
            if (container.isDrawerOpen() && container.connected) {
                container.animateDrawer(!container.isDrawerOpen(), true);
            }
        }
        if (intent.getBooleanExtra("EXTRA_AP_SHARE", false)) {
            LocalBroadcastManager.getInstance(CoolWifi.getAppContext()).sendBroadcast(new Intent(
                    IntentKeys.ACTION_AP_SHARE));
        }
        NotificationHelper.getInstance().cleanUpCache();
    }


}
