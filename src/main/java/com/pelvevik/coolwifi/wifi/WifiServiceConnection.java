/*
 * Keeps the dialog's coolWifiService reference in step with the service binding. The reference is
 * set on connect when the binder is CoolWifiService's local binder and cleared on disconnect. Any
 * other binder type leaves the field as it was.
 */
package com.pelvevik.coolwifi.wifi;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.pelvevik.coolwifi.CoolWifiService;

class WifiServiceConnection implements ServiceConnection {

    final WifiConfigDialog dialog;

    WifiServiceConnection(final WifiConfigDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onServiceDisconnected(final ComponentName name) {
        dialog.coolWifiService = null;
    }

    @Override
    public void onServiceConnected(final ComponentName name, final IBinder service) {
        if (service instanceof CoolWifiService.LocalBinder) {
            dialog.coolWifiService = ((CoolWifiService.LocalBinder) service).getService();
        }
    }
}
