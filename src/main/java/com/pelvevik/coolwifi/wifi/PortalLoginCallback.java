/*
 * Portal authentication listener bound to one WifiConfigDialog. Success marks the dialog's access
 * point as connected and saved, then posts a dismiss. Failure posts the LOGIN_FAILED state and
 * disconnect posts a cancelled toast, all through the dialog's handler. Login start and relogin
 * are ignored.
 */
package com.pelvevik.coolwifi.wifi;

import com.pelvevik.coolwifi.wifi.portal.auth.AuthListenerAdapter;

class PortalLoginCallback extends AuthListenerAdapter {

    final WifiConfigDialog dialog;

    PortalLoginCallback(final WifiConfigDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void onLoginStart(final String result) {
        // do nothing.
    }

    @Override
    public void onLoginSuccess(final String uid) {
        dialog.onConnectedSaved(dialog.accessPoint);
        dialog.handler.post(new DismissDialogTask(this));
    }

    @Override
    public void onLoginFailed(final String uid, final int features, final String message) {
        dialog.handler.post(new LoginFailedTask(this, uid));
    }

    @Override
    public void onRelogin() {
        // do nothing.
    }

    @Override
    public void onDisconnect() {
        dialog.handler.post(new LoginCancelledTask(this));
    }
}
