/*
 * Handles the logout button of the first dialog by opening a second confirmation dialog and then
 * dismissing the first one.
 */
package com.pelvevik.coolwifi.account;

import android.content.Context;
import android.content.DialogInterface;

import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.ui.CustomDialog;

final class LogoutClickListener implements DialogInterface.OnClickListener {
    final Context context;
    final AccountUtils.LogoutCallback callback;

    LogoutClickListener(Context context, AccountUtils.LogoutCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // One listener serves both buttons and decides by which button was pressed. The confirm
        // label sits on the cancel-side button, and outside taps cannot dismiss this dialog.
        LogoutConfirmListener confirmListener = new LogoutConfirmListener(this);
        CustomDialog confirmDialog = new CustomDialog.Builder(context)
                .setTitleRes(R.string.settings_logout)
                .setMessageRes(R.string.settings_logout_confirm_msg)
                .setCommitButtonRes(R.string.cancel, confirmListener)
                .setCancelButtonRes(R.string.settings_logout_confirm_button, confirmListener)
                .setCanceledOnTouchOutside(false)
                .create();

        confirmDialog.show();

        dialog.dismiss();
    }
}
