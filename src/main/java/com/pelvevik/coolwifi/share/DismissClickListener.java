/*
 * Closes the dialog on any button click; the fragment reference it keeps is not used when handling
 * the click.
 */
package com.pelvevik.coolwifi.share;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {

    final ShareSettingsActivity.ShareSettingsFragment owner;

    DismissClickListener(ShareSettingsActivity.ShareSettingsFragment ctx) {
        owner = ctx;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
