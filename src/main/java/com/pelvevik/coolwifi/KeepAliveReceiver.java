/*
 * Handles each broadcast it receives by starting MonitorService when that is enabled. Then, only
 * if no BaseActivity is in the foreground and notifications are enabled, it starts CoolWifiService
 * with its start action.
 */
package com.pelvevik.coolwifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelvevik.coolwifi.download.ext.MonitorService;
import com.pelvevik.coolwifi.util.NotifyPrefs;

public class KeepAliveReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        MonitorService.startIfEnabled(context);

        if (BaseActivity.hasForegroundActivity()) {
            return;
        }

        if (NotifyPrefs.isEnabled() && context != null) {
            startCoolWifiService(context);
        }
    }

    private void startCoolWifiService(Context context) {
        Intent intent = new Intent(context, CoolWifiService.class);
        intent.setAction(CoolWifiService.ACTION_START_SERVICE);
        context.startService(intent);
    }
}
