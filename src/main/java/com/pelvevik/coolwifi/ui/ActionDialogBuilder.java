package com.pelvevik.coolwifi.ui;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Builds a CustomAlertDialog step by step. A single-choice list marks the checked row and closes
 * the dialog once a row is picked.
 */
public class ActionDialogBuilder {

    private final CustomAlertDialog dialog;

    public ActionDialogBuilder(Context context) {
        dialog = new CustomAlertDialog(context);
    }

    public ActionDialogBuilder setTitle(int titleId) {
        dialog.setTitle(titleId);
        return this;
    }

    public ActionDialogBuilder setSingleChoiceItems(CharSequence[] items, int checkedItem,
            DialogInterface.OnClickListener listener) {
        dialog.setItems(items, listener);
        dialog.setSelectedIndex(checkedItem);
        dialog.setAutoDismiss(true);
        return this;
    }

    public CustomAlertDialog show() {
        dialog.show();
        return dialog;
    }
}
