/*
 * Finishes InvalidIdentityActivity whenever the dialog this listener is registered on is
 * dismissed, whether by a button or otherwise.
 */
package com.pelvevik.coolwifi.account.kuwifi;

import android.content.DialogInterface;

class InvalidIdentityDismissListener implements DialogInterface.OnDismissListener {

    final InvalidIdentityActivity activity;

    InvalidIdentityDismissListener(InvalidIdentityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.finish();
    }
}
