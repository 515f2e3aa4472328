/*
 * Dialog button handler that only closes its dialog, leaving the edit screen open with its unsaved
 * changes.
 */
package com.pelvevik.coolwifi.account;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    final UserInfoEditFragment owner;

    CancelDialogListener(UserInfoEditFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
