/*
 * Routes ChoiceDialog's buttons: positive calls onConfirmed with the recorded selectedIndex, and
 * negative calls onCancelled. Any button, including other codes, then dismisses the dialog, which
 * resets the selection.
 */
package com.pelvevik.coolwifi.ui;

import android.content.DialogInterface;

class ChoiceButtonListener implements DialogInterface.OnClickListener {
    final ChoiceDialog choice;

    ChoiceButtonListener(ChoiceDialog choice) {
        this.choice = choice;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case CustomDialog.BUTTON_POSITIVE:
                choice.onConfirmed(choice.selectedIndex);
                break;
            case CustomDialog.BUTTON_NEGATIVE:
                choice.onCancelled();
                break;
        }
        choice.dismiss();
    }
}
