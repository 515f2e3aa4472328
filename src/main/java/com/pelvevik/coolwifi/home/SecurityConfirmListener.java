/*
 * Button listener for the smart-connect signal confirmation dialog. The positive button runs
 * smartConnect again with the stored userConfirmed and notifBest flags and with checkSecurity
 * false, so the signal check is not asked again. Any button dismisses the dialog.
 */
package com.pelvevik.coolwifi.home;

import android.content.DialogInterface;

class SecurityConfirmListener implements DialogInterface.OnClickListener {

    final MainFragment owner;
    final boolean userConfirmedFlag;
    final boolean notifBestFlag;

    SecurityConfirmListener(MainFragment owner, boolean userConfirmedFlag, boolean notifBestFlag) {
        this.owner = owner;
        this.userConfirmedFlag = userConfirmedFlag;
        this.notifBestFlag = notifBestFlag;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            owner.smartConnect(userConfirmedFlag, notifBestFlag, false);
        }
        dialog.dismiss();
    }
}
