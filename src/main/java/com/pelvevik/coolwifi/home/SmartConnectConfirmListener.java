/*
 * Button listener for the "already connected" smart-connect prompt. Confirming runs smartConnect
 * again with userConfirmed false, so the prompt is skipped, and keeps the notifBest and
 * checkSecurity flags, so the signal dialog may still follow. Both buttons dismiss.
 */
package com.pelvevik.coolwifi.home;

import android.content.DialogInterface;

class SmartConnectConfirmListener implements DialogInterface.OnClickListener {

    final MainFragment owner;
    final boolean notifBestFlag;
    final boolean checkSecurityFlag;

    SmartConnectConfirmListener(MainFragment owner, boolean notifBestFlag, boolean checkSecurityFlag) {
        this.owner = owner;
        this.notifBestFlag = notifBestFlag;
        this.checkSecurityFlag = checkSecurityFlag;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            owner.smartConnect(false, notifBestFlag, checkSecurityFlag);
        }
        dialog.dismiss();
    }
}
