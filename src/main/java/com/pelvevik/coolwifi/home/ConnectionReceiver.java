/*
 * Receives the four local broadcasts that MainFragment registers for in onCreateView and routes
 * each one to that fragment. An AP-info update starts a fresh scan, and a new-banner action
 * redraws the event banner. The share-input and connect actions open the share or config dialog
 * for an access point that WifiController holds. Null intents and unknown actions are ignored.
 */
package com.pelvevik.coolwifi.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelvevik.coolwifi.event.EventBannerManager;
import com.pelvevik.coolwifi.util.IntentKeys;
import com.pelvevik.coolwifi.wifi.AccessPoint;
import com.pelvevik.coolwifi.wifi.WifiController;

class ConnectionReceiver extends BroadcastReceiver {

    final MainFragment owner;

    ConnectionReceiver(MainFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (IntentKeys.ACTION_AP_INFO_UPDATED.equals(action)) {
                owner.wifiManager.scanAccessPoints(false);
            } else if (EventBannerManager.actionNewBanner.equals(action)) {
                owner.refreshEventBanner();
            } else if (IntentKeys.ACTION_PWD_SHARE_INPUT.equals(action)) {
                // Share input uses the current AP, while connect uses the pending AP that
                // showConfigDialog stored. If that AP is null, no dialog opens.
                AccessPoint ap = WifiController.getInstance().getCurrentAccessPoint();
                if (ap != null) {
                    owner.showShareDialog(ap);
                }
            } else if (IntentKeys.ACTION_CONNECT_AP.equals(action)) {
                AccessPoint ap = WifiController.getInstance().getPendingAp();
                if (ap != null) {
                    owner.showConfigDialog(ap);
                }
            }
        }
    }
}
