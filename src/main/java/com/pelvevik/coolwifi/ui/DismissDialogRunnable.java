/*
 * Dismisses the given dialog when run, so the dismissal can be scheduled as a task.
 */
package com.pelvevik.coolwifi.ui;

import android.app.Dialog;

class DismissDialogRunnable implements Runnable {
    final Dialog dialog;

    DismissDialogRunnable(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.dismiss();
    }
}
