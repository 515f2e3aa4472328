/*
 * Dispatches WifiController messages to WifiResultHandler: 101 passes arg1 to handleWifiState, 102
 * passes obj to handleAccessPoint, and other codes are ignored.
 */
package com.pelvevik.coolwifi.barcode.wifi;

import android.os.Handler;
import android.os.Message;

import com.pelvevik.coolwifi.wifi.AccessPoint;

class ResultHandlerCallback extends Handler {

    final WifiResultHandler owner;

    ResultHandlerCallback(WifiResultHandler owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            // Wi-Fi state changed
            case 101:
                owner.handleWifiState(message.arg1);
                break;
            // access point updated
            case 102:
                // obj must be an AccessPoint or null; handleAccessPoint ignores null.
                final AccessPoint accessPoint = (AccessPoint) message.obj;
                owner.handleAccessPoint(accessPoint);
                break;
        }
    }
}
