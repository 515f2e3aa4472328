/*
 * Dialog button handler that dismisses the clicked dialog for any button value; no other work is
 * done.
 */
package com.pelvevik.coolwifi.home;

import android.content.DialogInterface;

class ConfirmDialogClickListener implements DialogInterface.OnClickListener {
    final WifiInfoView view;

    ConfirmDialogClickListener(WifiInfoView view) {
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
