package com.pelvevik.coolwifi.wifi.share;

import android.content.DialogInterface;

import com.pelvevik.coolwifi.wifi.AccessPoint;

/**
 * Closes the forget prompt; with an access point, it forgets that network first.
 */
class ForgetClickListener implements DialogInterface.OnClickListener {

    final AccessPoint ap;

    ForgetClickListener(AccessPoint ap) {
        this.ap = ap;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (ap != null) {
            WifiActions.forget(ap);
        }
        dialog.dismiss();
    }
}
