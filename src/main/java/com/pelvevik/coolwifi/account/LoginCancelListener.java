/*
 * Cancel handler for the loading dialog set up in configureDialog. It ends ThirdPartyLoginActivity
 * with RESULT_CANCELED through cancelAndFinish.
 */
package com.pelvevik.coolwifi.account;

import android.content.DialogInterface;

class LoginCancelListener implements DialogInterface.OnCancelListener {

    final ThirdPartyLoginActivity activity;

    LoginCancelListener(ThirdPartyLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.cancelAndFinish();
    }

}
