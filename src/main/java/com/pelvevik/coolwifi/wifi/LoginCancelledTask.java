/*
 * Runnable that shows the login-cancelled toast with the dialog's context and then dismisses the
 * dialog; PortalLoginCallback posts it when the portal session disconnects.
 */
package com.pelvevik.coolwifi.wifi;

import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.util.ResourceUtils;

class LoginCancelledTask implements Runnable {

    final PortalLoginCallback callback;

    LoginCancelledTask(final PortalLoginCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        ResourceUtils.showToast(callback.dialog.getContext(),
                R.string.wifi_login_cancelled);
        callback.dialog.dismiss();
    }
}
