/*
 * Handles a click on the Connect button: it shows the loading state, swaps a FINISHED ConnectTask
 * for a new one and registers the owner's handler with WifiController for Wi-Fi events. With Wi-Fi
 * on, it closes the screen if the device is already on the target SSID, otherwise it starts the
 * task. With Wi-Fi off, it sets pendingConnect and enables Wi-Fi, and
 * WifiResultHandler.handleWifiState starts the task once the enabled state arrives.
 */
package com.pelvevik.coolwifi.barcode.wifi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.view.View;

import com.pelvevik.android.base.TaskQueue;
import com.pelvevik.coolwifi.wifi.share.PasswordValidator;

/**
 * Listener for "Connect" button clicks.
 */
class ConnectClickListener implements View.OnClickListener {

    final WifiResultHandler owner;

    ConnectClickListener(WifiResultHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // Loading is turned on first because handleWifiState and handleAccessPoint act only while
        // the button is loading.
        owner.setConnecting(true);
        // A finished attempt is replaced by a fresh task, so a click after a failure connects
        // again.
        if (owner.connectTask.getState() == TaskQueue.TaskState.FINISHED) {
            owner.connectTask = owner.new ConnectTask(owner.wifiManager);
        }
        owner.wifiCore.registerHandler(owner.handler);
        if (owner.wifiManager.isWifiEnabled()) {
            final String ssid = owner.target.getSsid();
            boolean currentNetwork = false;
            ConnectivityManager connectivityManager = (ConnectivityManager)
                    owner.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(
                    ConnectivityManager.TYPE_WIFI);
            if (networkInfo != null) {
                if (NetworkInfo.State.CONNECTED == networkInfo.getState()) {
                    WifiInfo wifiInfo = owner.wifiManager.getConnectionInfo();
                    if (wifiInfo != null) {
                        // WifiInfo.getSSID wraps UTF-8 names in double quotes, so they are
                        // stripped before comparing with the plain barcode SSID; a null target
                        // SSID would throw here.
                        currentNetwork = ssid.equals(
                                PasswordValidator.removeDoubleQuotes(wifiInfo.getSSID()));
                    }
                }
            }
            if (currentNetwork) {
                // Already on the target network, so the screen closes without running the task.
                owner.returnToMain();
                return;
            }
            if (owner.connectTask.getState() == TaskQueue.TaskState.PENDING) {
                owner.connectTask.execute(owner.target);
            }
        } else {
            // pendingConnect is set before Wi-Fi is enabled so the later enabled-state event finds
            // it.
            owner.pendingConnect = true;
            owner.wifiCore.setWifiEnabled(true);
        }
    }
}
