/*
 * Adapts portal authentication events to the login dialog: failure and disconnect are posted to
 * the dialog's handler as runnables that set the failed state or show a toast and dismiss, success
 * resets the dialog's login state directly, and start and relogin events are ignored.
 */
package com.pelvevik.coolwifi.wifi;

import com.pelvevik.coolwifi.wifi.portal.auth.AuthListenerAdapter;

class WifiLoginCallback extends AuthListenerAdapter {

    final WifiLoginDialog dialog;

    WifiLoginCallback(WifiLoginDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onLoginStart(String securityInfo) {
    }

    @Override
    public void onRelogin() {
    }

    @Override
    public void onLoginFailed(String errorInfo, int errorCode, String originalInfo) {
        dialog.handler.post(new LoginFailedRunnable(this, errorInfo));
    }

    @Override
    public void onLoginSuccess(String errorInfo) {
        dialog.resetLoginState();
    }

    @Override
    public void onDisconnect() {
        dialog.handler.post(new LoginCancelRunnable(this));
    }
}
