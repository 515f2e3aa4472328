/*
 * Dialog button handler that dismisses the clicked dialog whatever button value it receives;
 * nothing else happens.
 */
package com.pelvevik.coolwifi.home;

import android.content.DialogInterface;

class CancelDialogClickListener implements DialogInterface.OnClickListener {
    final WifiInfoView view;

    CancelDialogClickListener(WifiInfoView view) {
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
