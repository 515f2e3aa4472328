/*
 * Dialog click handler that, whatever button index arrives, dismisses the dialog first and then
 * calls the fragment's onSaveFailed.
 */
package com.pelvevik.coolwifi.account;

import android.content.DialogInterface;

class DialogNegativeListener implements DialogInterface.OnClickListener {
    final UserInfoEditFragment fragment;

    DialogNegativeListener(UserInfoEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        fragment.onSaveFailed();
    }
}
