/*
 * Cancel button listener that dismisses the owning InputDialogHelper, which also hides the soft
 * keyboard.
 */
package com.pelvevik.coolwifi.ui;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnClickListener {
    final InputDialogHelper owner;

    CancelListener(InputDialogHelper inputDialogHelper) {
        owner = inputDialogHelper;
    }

    public void onClick(DialogInterface dialog, int whichButton) {
        owner.dismiss();
    }
}
