package com.pelvevik.coolwifi;

import android.view.View;

import com.pelvevik.coolwifi.wifi.portal.PortalAccountStore;

/**
 * Saves the account and password for the screen's SSID, then closes the screen.
 */
class SubmitClickListener implements View.OnClickListener {

    final OperatorAccountEditActivity activity;

    SubmitClickListener(OperatorAccountEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        PortalAccountStore.getInstance().addAccount(activity.accountSsid,
                activity.accountField.getText().toString().trim(),
                activity.passwordField.getText().toString().trim());
        activity.finish();
    }
}
