/*
 * Broadcast receiver that takes a password pushed for the dialog's access point while the dialog
 * is unlocking. Broadcasts with another action, another dialog state or another access point uid
 * are ignored.
 */
package com.pelvevik.coolwifi.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelvevik.coolwifi.util.IntentKeys;

class UnlockResultReceiver extends BroadcastReceiver {

    final WifiConfigDialog dialog;

    UnlockResultReceiver(final WifiConfigDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (dialog.accessPoint == null) {
            return;
        }

        final String action = intent.getAction();
        if (IntentKeys.ACTION_PUSH_PASSWORD.equals(action)) {
            if (dialog.state == WifiConfigBaseDialog.ConnectionState.UNLOCKING) {
                final String apUid = intent.getStringExtra("key_ap_uid");
                // The uid extra must equal the uid computed from the dialog's access point, so a
                // push for another network does nothing.
                if (apUid != null && apUid.equals(AccessPointUid.computeUid(dialog.accessPoint))) {
                    // dialog.password takes the extra even when it is absent; only a non-null
                    // value is passed to setSavedPassword.
                    dialog.password = intent.getStringExtra("key_ap_password");
                    if (dialog.password != null) {
                        dialog.setSavedPassword(dialog.password);
                    }
                }
            }
        }
    }

}
