/*
 * Updates the active-connection panel from three local broadcasts. A rate update sets the rate
 * text unless the panel's securityWarning flag is set. An access point info update passes the
 * extra UID to updateLocation. A comment update shows the connected access point's comment level.
 */
package com.pelvevik.coolwifi.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.pelvevik.coolwifi.util.IntentKeys;
import com.pelvevik.coolwifi.wifi.AccessPoint;
import com.pelvevik.coolwifi.wifi.WifiController;

class ActiveConnectionReceiver extends BroadcastReceiver {

    final ActiveConnectionPanel panel;

    ActiveConnectionReceiver(ActiveConnectionPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (IntentKeys.ACTION_WIFI_RATE_UPDATED.equals(action)) {
            if (panel.securityWarning) {
                return;
            }
            String rateInfo = intent.getStringExtra("key_rate_info");
            // Null or empty rate info leaves the previous text in place.
            if (!TextUtils.isEmpty(rateInfo)) {
                panel.rateView.setText(rateInfo);
            }
        } else if (IntentKeys.ACTION_AP_INFO_UPDATED.equals(action)) {
            panel.updateLocation(intent.getStringExtra("key_ap_uid"));
        } else if (IntentKeys.ACTION_AP_COMMENT_UPDATED.equals(action)) {
            AccessPoint accessPoint = WifiController.getInstance().getConnectedAccessPoint();
            // With no connected access point, the comment stamp is hidden.
            panel.showWifiError(accessPoint != null ? accessPoint.getCommentLevel() : null);
        }
    }

}
