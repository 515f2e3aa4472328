/*
 * Confirm button listener that hands the dialog and the current input text to the helper's
 * callback; it does not dismiss the dialog itself.
 */
package com.pelvevik.coolwifi.ui;

import android.content.DialogInterface;

class ConfirmListener implements DialogInterface.OnClickListener {
    final InputDialogHelper owner;

    ConfirmListener(InputDialogHelper inputDialogHelper) {
        owner = inputDialogHelper;
    }

    public void onClick(DialogInterface dialog, int whichButton) {
        if (owner.callback != null) {
            owner.callback.onInput(dialog, owner.inputView.getText());
        }
    }
}
