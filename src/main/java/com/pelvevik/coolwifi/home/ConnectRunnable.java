/*
 * Starts a scan with WifiController.scanAccessPoints(false); ActiveConnectionListener posts it 200
 * ms after disconnecting the current network.
 */
package com.pelvevik.coolwifi.home;

import com.pelvevik.coolwifi.wifi.WifiController;

class ConnectRunnable implements Runnable {

    final ActiveConnectionListener listener;

    ConnectRunnable(ActiveConnectionListener activeConnectionListener) {
        listener = activeConnectionListener;
    }

    @Override
    public void run() {
        WifiController.getInstance().scanAccessPoints(false);
    }

}
