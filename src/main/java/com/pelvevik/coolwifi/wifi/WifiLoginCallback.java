package com.pelvevik.coolwifi.wifi;

import com.pelvevik.coolwifi.wifi.portal.auth.PortalAuthAdapter;

/**
 * Failure and cancel are posted to the dialog's handler, while reset calls the dialog directly on
 * the calling thread.
 */
class WifiLoginCallback extends PortalAuthAdapter {

    final WifiLoginDialog dialog;

    WifiLoginCallback(WifiLoginDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onAuthStarted(String securityInfo) {
    }

    @Override
    public void onAuthProgress() {
    }

    @Override
    public void onAuthFailed(String errorInfo, int errorCode, String originalInfo) {
        dialog.handler.post(new LoginFailedRunnable(this, errorInfo));
    }

    @Override
    public void onAuthReset(String errorInfo) {
        dialog.resetLoginState();
    }

    @Override
    public void onAuthCancelled() {
        dialog.handler.post(new LoginCancelRunnable(this));
    }
}
