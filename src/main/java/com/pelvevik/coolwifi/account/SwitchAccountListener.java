/*
 * Runs the switch-account callback when one was given, then dismisses the dialog in every case.
 */
package com.pelvevik.coolwifi.account;

import android.content.DialogInterface;

final class SwitchAccountListener implements DialogInterface.OnClickListener {
    final AccountUtils.LogoutCallback callback;

    SwitchAccountListener(AccountUtils.LogoutCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (callback != null) {
            callback.onSwitchAccount();
        }
        dialog.dismiss();
    }
}
