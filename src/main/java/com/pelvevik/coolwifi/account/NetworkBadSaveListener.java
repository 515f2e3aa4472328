/*
 * Button handler for the network-bad prompt: it closes the dialog, then has the fragment drop its
 * edits and finish.
 */
package com.pelvevik.coolwifi.account;

import android.content.DialogInterface;

class NetworkBadSaveListener implements DialogInterface.OnClickListener {
    final UserInfoEditFragment owner;

    NetworkBadSaveListener(UserInfoEditFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Dismissing first means the dialog is gone before the host activity finishes.
        owner.onSaveFailed();
    }
}
