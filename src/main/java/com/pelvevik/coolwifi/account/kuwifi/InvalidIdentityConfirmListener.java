/*
 * Confirm handler for the invalid-identity dialog. It logs the account out, dismisses the dialog
 * and finishes every activity except the main one. Finally it calls AccountUtils.createLoginIntent
 * with the application context.
 */
package com.pelvevik.coolwifi.account.kuwifi;

import android.content.DialogInterface;

import com.pelvevik.coolwifi.BaseActivity;
import com.pelvevik.coolwifi.account.AccountManager;
import com.pelvevik.coolwifi.account.AccountUtils;

class InvalidIdentityConfirmListener implements DialogInterface.OnClickListener {

    final InvalidIdentityActivity activity;

    InvalidIdentityConfirmListener(InvalidIdentityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AccountManager.getInstance().logout();
        dialog.dismiss();
        BaseActivity.finishAllExceptMain();
        // Called last, after the activity stack is cleared, using the application context rather
        // than the activity.
        AccountUtils.createLoginIntent(activity.getApplicationContext(), null);
    }
}
