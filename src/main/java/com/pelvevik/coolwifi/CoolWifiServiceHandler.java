/*
 * Runs CoolWifiService work by message code on the looper of the thread that created it. Code 1
 * sets the notify state, code 2 starts a security check, codes 101 to 103 pass Wi-Fi state, an
 * access point and a detailed state to the service, and code 1001 updates the heads-up text.
 */
package com.pelvevik.coolwifi;

import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

import com.pelvevik.coolwifi.notification.NotificationHelper;
import com.pelvevik.coolwifi.securitycheck.SecurityCheckManager;
import com.pelvevik.coolwifi.wifi.AccessPoint;

class CoolWifiServiceHandler extends Handler {
    final CoolWifiService service;

    CoolWifiServiceHandler(CoolWifiService service) {
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                service.notifyState = 1;
                break;
            case 2:
                SecurityCheckManager.getInstance().check(true);
                break;
            case 101:
                service.handleWifiState(msg.arg1);
                break;
            case 102:
                AccessPoint ap = (AccessPoint) msg.obj;
                // A portal check starts for any non-null point while the service is not connected.
                // While it is connected, the check starts only for a point that reports not
                // connected.
                if (ap != null
                        && (!service.connected || service.connected != ap.isConnected())) {
                    service.startPortalCheck(ap);
                }
                break;
            case 103:
                service.handleDetailedState((NetworkInfo.DetailedState) msg.obj);
                break;
            case 1001:
                // msg.obj must be non-null here, since toString is called on it.
                NotificationHelper.getInstance().updateHeadsUpText(msg.obj.toString());
                break;
        }
    }
}
