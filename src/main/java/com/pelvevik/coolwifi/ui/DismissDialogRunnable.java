package com.pelvevik.coolwifi.ui;

class DismissDialogRunnable implements Runnable {
    final CustomDialog dialog;

    DismissDialogRunnable(CustomDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        // Dismisses the given dialog whenever run; the dialog reference is held until then.
        dialog.dismiss();
    }
}
