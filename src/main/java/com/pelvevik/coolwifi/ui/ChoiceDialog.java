/*
 * Base for single-choice dialogs built on CustomDialog.Builder. Subclasses set the message, items
 * and button texts, then show() copies them into the builder and creates the dialog. The commit
 * button starts disabled; ChoiceItemListener stores a tapped index and enables it.
 * ChoiceButtonListener reports to onConfirmed or onCancelled, then dismiss clears the state.
 */
package com.pelvevik.coolwifi.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.pelvevik.coolwifi.R;

public abstract class ChoiceDialog {
    private CustomDialog dialog;
    CustomDialog.Builder builder;
    private CharSequence[] items;
    private String positiveText;
    private String negativeText;
    /**
     * -1 means nothing is chosen. The field is package-visible so the item and button listeners
     * can write and read it.
     */
    int selectedIndex = -1;
    private String message;
    private DialogInterface.OnClickListener buttonListener = new ChoiceButtonListener(this);
    private DialogInterface.OnClickListener itemListener = new ChoiceItemListener(this);

    protected ChoiceDialog(Context context) {
        builder = new CustomDialog.Builder(context);
        builder.setCanceledOnTouchOutside(false).setCommitEnabled(false);
    }

    protected void setMessage(String msg) {
        message = msg;
    }

    protected void setItems(CharSequence[] items) {
        this.items = items;
    }

    protected void setPositiveText(String text) {
        this.positiveText = text;
    }

    protected void setNegativeText(String text) {
        this.negativeText = text;
    }

    public void show() {
        // Empty or null texts fall back to the OK and Cancel string resources.
        if (TextUtils.isEmpty(positiveText)) {
            builder.setCommitButtonRes(R.string.ok, buttonListener);
        } else {
            builder.setCommitButton(positiveText, buttonListener);
        }
        if (TextUtils.isEmpty(negativeText)) {
            builder.setCancelButtonRes(R.string.cancel, buttonListener);
        } else {
            builder.setCancelButton(negativeText, buttonListener);
        }
        if (!TextUtils.isEmpty(message)) {
            builder.setTitle(message);
        }
        if (items != null && items.length > 0) {
            // The initial checked position is -1, so no item appears checked until the user taps
            // one.
            builder.setItemsChecked(items, -1, itemListener);
        }
        dialog = builder.create();
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
            // The selection is reset only when a dialog was showing.
            selectedIndex = -1;
        }
    }

    protected abstract void onConfirmed(int which);

    protected abstract void onCancelled();
}
