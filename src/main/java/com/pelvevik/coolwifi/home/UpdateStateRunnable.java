/*
 * Calls the container's refreshConnectionState; updateAccessPoints posts it 200 ms after the first
 * scan result.
 */
package com.pelvevik.coolwifi.home;

class UpdateStateRunnable implements Runnable {

    final WifiContentContainer container;

    UpdateStateRunnable(WifiContentContainer wifiContentContainer) {
        container = wifiContentContainer;
    }

    @Override
    public void run() {
        container.refreshConnectionState();
    }

}
