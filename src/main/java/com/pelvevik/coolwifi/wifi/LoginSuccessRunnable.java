/*
 * Moves the given login dialog into the CONNECTED state with an empty argument array when run.
 */
package com.pelvevik.coolwifi.wifi;

class LoginSuccessRunnable implements Runnable {

    final WifiLoginDialog dialog;

    LoginSuccessRunnable(WifiLoginDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.setState(WifiConfigBaseDialog.ConnectionState.CONNECTED, new Object[0]);
    }
}
