/*
 * When the award dialog is dismissed, it unregisters the AwardDialogController from the default
 * EventBus, swallowing any throwable so that owner.dismiss() still runs.
 */
package com.pelvevik.coolwifi.ui;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnDismissListener {
    final AwardDialogController owner;

    DialogDismissListener(AwardDialogController owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        try {
            de.greenrobot.event.EventBus.getDefault().unregister(owner);
        } catch (Throwable t) {
            // do nothing
        }
        owner.dismiss();
    }
}
