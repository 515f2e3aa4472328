/*
 * Wraps a CustomDialog with share and cancel buttons, and turns every way of leaving it into one
 * call to the client listener. The share button sends BUTTON_POSITIVE; the cancel button and
 * cancellation both send BUTTON_NEGATIVE. onShareStart and onShareEnd are empty hooks that
 * ShareResultAdapter and ShareDialogClickAdapter call.
 */
package com.pelvevik.coolwifi.share;

import android.content.Context;
import android.content.DialogInterface;

import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.ui.CustomDialog;
import com.pelvevik.coolwifi.util.ResourceUtils;

class ShareDialog implements DialogInterface.OnCancelListener,
        DialogInterface.OnClickListener {
    private static final String TAG = "ShareDialog";

    private CustomDialog.Builder builder;
    private CustomDialog dialog;

    private DialogInterface.OnClickListener clickListener;

    ShareDialog(Context context) {
        builder = new CustomDialog.Builder(context);
        // Touching outside does not cancel, so only the buttons or a cancel reach the listener.
        builder.setCanceledOnTouchOutside(false);
        builder.setOnCancelListener(this);
        builder.setCommitButton(ResourceUtils.getString(R.string.share_dialog_button_share), this);
        builder.setCancelButton(ResourceUtils.getString(R.string.cancel), this);
    }

    protected void setTitle(String title) {
        builder.setTitle(title);
    }

    protected void setMessage(String msg) {
        builder.setMessage(msg);
    }

    protected boolean isDialogShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * Builds a new dialog from the builder on every call and replaces the reference; ShareManager
     * checks isDialogShowing first so a shown dialog is kept.
     */
    protected void show() {
        dialog = builder.create();
        dialog.show();
    }

    protected void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void setOnClickListener(DialogInterface.OnClickListener listener) {
        clickListener = listener;
    }

    /**
     * Empty here; a subclass can override both hooks to react to share progress.
     */
    public void onShareStart() {
    }

    public void onShareEnd() {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int id) {
        switch (id) {
            case DialogInterface.BUTTON_POSITIVE:
                if (clickListener != null) {
                    clickListener.onClick(dialogInterface, DialogInterface.BUTTON_POSITIVE);
                }
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                // Routed through onCancel so the cancel button and a dialog cancel reach the
                // listener the same way.
                onCancel(dialogInterface);
                break;
        }
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        if (clickListener != null) {
            clickListener.onClick(dialogInterface, DialogInterface.BUTTON_NEGATIVE);
        }
    }
}
