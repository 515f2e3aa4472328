/*
 * Runnable that moves the dialog to LOGIN_FAILED, passing the stored message as the single state
 * argument; posted from the portal login failure callback.
 */
package com.pelvevik.coolwifi.wifi;

class LoginFailedTask implements Runnable {

    final PortalLoginCallback callback;
    final String message;

    LoginFailedTask(final PortalLoginCallback callback, final String message) {
        this.callback = callback;
        this.message = message;
    }

    @Override
    public void run() {
        callback.dialog.setState(WifiConfigBaseDialog.ConnectionState.LOGIN_FAILED, new Object[]{message});
    }
}
