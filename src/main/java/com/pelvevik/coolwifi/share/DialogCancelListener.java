package com.pelvevik.coolwifi.share;

import android.content.DialogInterface;

/**
 * Tells the optional listener that the medal share was cancelled.
 */
class DialogCancelListener implements DialogInterface.OnCancelListener {
    final MedalSharePanel owner;

    DialogCancelListener(MedalSharePanel owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (owner.listener != null) {
            owner.listener.onShareCancelled();
        }
    }
}
