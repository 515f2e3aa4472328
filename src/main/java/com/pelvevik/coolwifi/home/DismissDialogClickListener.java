/*
 * Dialog button handler that only dismisses the dialog it belongs to, whatever which value is
 * passed.
 */
package com.pelvevik.coolwifi.home;

import android.content.DialogInterface;

class DismissDialogClickListener implements DialogInterface.OnClickListener {
    final WifiInfoView view;

    DismissDialogClickListener(WifiInfoView view) {
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
