/*
 * Dialog button listener that only dismisses its dialog; MainFragment uses it for the cancel
 * button of the operator-switch dialog.
 */
package com.pelvevik.coolwifi.home;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {

    final MainFragment owner;

    DismissClickListener(MainFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
