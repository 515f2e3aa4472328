/*
 * Shows a cancellation toast using the callback's dialog context, then dismisses that dialog; it
 * is built to be posted to the dialog's handler.
 */
package com.pelvevik.coolwifi.wifi;

import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.util.ResourceUtils;

class LoginCancelRunnable implements Runnable {

    final WifiLoginCallback callback;

    LoginCancelRunnable(WifiLoginCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        ResourceUtils.showToast(callback.dialog.getContext(),
                R.string.wifi_login_cancelled);
        callback.dialog.dismiss();
    }
}
