/*
 * Handles both buttons of the delete confirmation dialog. Only the positive button shows a
 * deleting hint and asks the adapter to delete the checked messages, with the result reported
 * through a DeleteCompleteCallback. Either button closes the dialog.
 */
package com.pelvevik.coolwifi.push;

import android.content.DialogInterface;

import com.pelvevik.coolwifi.R;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final PushMessageActivity.PushMessageFragment fragment;

    DeleteConfirmListener(PushMessageActivity.PushMessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            if (fragment.adapter != null) {
                fragment.showHint(R.string.push_message_deleting);
                fragment.adapter.deleteSelected(
                        new DeleteCompleteCallback(this));
            }
        }
        dialog.dismiss();
    }
}
