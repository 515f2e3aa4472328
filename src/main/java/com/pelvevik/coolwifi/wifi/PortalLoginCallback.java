package com.pelvevik.coolwifi.wifi;

import com.pelvevik.coolwifi.wifi.portal.login.PortalLoginListener;

/**
 * Dialog changes are posted to its handler, so they run on that handler's thread. onSuccess saves
 * the connection directly before posting the dismiss.
 */
class PortalLoginCallback extends PortalLoginListener {

    final WifiConfigDialog dialog;

    PortalLoginCallback(final WifiConfigDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void onStatus(final String result) {
        // do nothing.
    }

    @Override
    public void onSuccess(final String uid) {
        dialog.onConnectedSaved(dialog.accessPoint);
        dialog.handler.post(new DismissDialogTask(this));
    }

    @Override
    public void onFailure(final String uid, final int features, final String message) {
        dialog.handler.post(new LoginFailedTask(this, uid));
    }

    @Override
    public void onStart() {
        // do nothing.
    }

    @Override
    public void onCancel() {
        dialog.handler.post(new LoginCancelledTask(this));
    }
}
