/*
 * Dialog button handler that dismisses the dialog it is attached to and does nothing else.
 */
package com.pelvevik.coolwifi.home;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {

    final MainFragment fragment;

    DismissDialogListener(MainFragment mainFragment) {
        fragment = mainFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
