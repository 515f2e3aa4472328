/*
 * Clears awaitingAwardInit when a dialog closes. After that, InfoHandler's what=1 and what=2
 * messages no longer dismiss or show dialogs.
 */
package com.pelvevik.coolwifi.home;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnDismissListener {

    final WifiInfoView view;

    DialogDismissListener(WifiInfoView view) {
        this.view = view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        view.awaitingAwardInit = false;
    }
}
