/*
 * Delivers one scan-result callback, handing the controller's access point list and the
 * user-initiated flag to a single listener; WifiController creates one of these per listener.
 */
package com.pelvevik.coolwifi.wifi;

class ScanResultNotifier implements Runnable {

    final WifiController controller;
    final ScanResultListener listener;
    final boolean userInitiated;

    ScanResultNotifier(WifiController controller, ScanResultListener listener,
                              boolean userInitiated) {
        this.controller = controller;
        this.listener = listener;
        this.userInitiated = userInitiated;
    }

    @Override
    public void run() {
        // The list is read when the runnable executes, not when it was created, so the listener
        // sees whatever the controller holds at that moment.
        listener.onScanResult(controller.accessPoints, userInitiated);
    }
}
