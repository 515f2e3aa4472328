/*
 * Passes a button tap to the listener with the stored dialog and button code, then dismisses the
 * owning dialog if its autoDismiss flag is set; the listener runs first, so it still sees the
 * dialog open.
 */
package com.pelvevik.coolwifi.ui;

import android.content.DialogInterface;
import android.view.View;

/**
 * Reports a CustomAlertDialog button as "which" and dismisses the dialog when autoDismiss is set.
 */
class ButtonClickListener implements View.OnClickListener {
    final CustomAlertDialog owner;
    final DialogInterface.OnClickListener listener;
    final DialogInterface dialog;
    final int which;

    ButtonClickListener(CustomAlertDialog owner, DialogInterface.OnClickListener listener,
            DialogInterface dialog, int which) {
        this.owner = owner;
        this.listener = listener;
        this.dialog = dialog;
        this.which = which;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onClick(dialog, which);
        }
        if (owner.autoDismiss) {
            owner.dismiss();
        }
    }
}
