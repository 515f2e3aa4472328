package com.pelvevik.coolwifi.ui;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnDismissListener {
    final AwardDialogController owner;

    DialogDismissListener(AwardDialogController owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Any Throwable from this call is swallowed, so owner.dismiss() below always runs.
        try {
            b.a.a.c_2.a().d(this);
        } catch (Throwable t) {
            // do nothing
        }
        owner.dismiss();
    }
}
