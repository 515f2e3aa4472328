/*
 * Switches the callback's login dialog into the LOGIN_FAILED state when run, passing the stored
 * error message as the only state argument.
 */
package com.pelvevik.coolwifi.wifi;

class LoginFailedRunnable implements Runnable {

    final WifiLoginCallback callback;
    final String message;

    LoginFailedRunnable(WifiLoginCallback callback, String message) {
        this.callback = callback;
        this.message = message;
    }

    @Override
    public void run() {
        callback.dialog.setState(WifiConfigBaseDialog.ConnectionState.LOGIN_FAILED,
                new Object[] { message });
    }
}
