/*
 * Runnable that dismisses the portal login callback's dialog, posted through the dialog's handler.
 */
package com.pelvevik.coolwifi.wifi;

class DismissDialogTask implements Runnable {

    final PortalLoginCallback callback;

    DismissDialogTask(final PortalLoginCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.dialog.dismiss();
    }
}
