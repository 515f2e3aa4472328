/*
 * Adapts a click on a CustomDialog button view to the DialogInterface.OnClickListener style. It
 * passes the dialog and the button code fixed at construction, and does nothing when no listener
 * was given.
 */
package com.pelvevik.coolwifi.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

class DialogButtonHandler implements View.OnClickListener {
    final CustomDialog.Builder builder;
    final Dialog dialog;
    final DialogInterface.OnClickListener listener;
    final int which;

    DialogButtonHandler(CustomDialog.Builder builder, DialogInterface.OnClickListener listener,
                        Dialog dialog, int which) {
        this.builder = builder;
        this.listener = listener;
        this.dialog = dialog;
        this.which = which;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onClick(dialog, which);
        }
    }
}
