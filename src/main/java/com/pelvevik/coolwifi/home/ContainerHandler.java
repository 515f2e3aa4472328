/*
 * Handles messages on the handler that the container registers with WifiController in onResume.
 * Message 102 carrying an AccessPoint updates the signal display, but only if that access point
 * reports itself connected; other messages are ignored.
 */
package com.pelvevik.coolwifi.home;

import android.os.Handler;
import android.os.Message;

import com.pelvevik.coolwifi.wifi.AccessPoint;

class ContainerHandler extends Handler {

    final WifiContentContainer container;

    ContainerHandler(WifiContentContainer wifiContentContainer) {
        container = wifiContentContainer;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 102:
                if (msg.obj instanceof AccessPoint) {
                    AccessPoint ap = (AccessPoint) msg.obj;
                    if (ap.isConnected()) {
                        container.updateSignal(ap);
                    }
                }
                break;
        }
    }

}
