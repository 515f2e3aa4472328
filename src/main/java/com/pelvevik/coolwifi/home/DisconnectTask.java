/*
 * When run, it starts an access-point scan through WifiController, passing false.
 */
package com.pelvevik.coolwifi.home;

import com.pelvevik.coolwifi.wifi.WifiController;

class DisconnectTask implements Runnable {
    final WifiInfoView view;

    DisconnectTask(WifiInfoView view) {
        this.view = view;
    }

    @Override
    public void run() {
        WifiController.getInstance().scanAccessPoints(false);
    }
}
