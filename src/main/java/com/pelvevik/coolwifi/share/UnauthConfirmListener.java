/*
 * The confirm button of the unauthorize dialog. It asks the settings fragment to unauthorize the
 * channel it was built with, then closes the dialog.
 */
package com.pelvevik.coolwifi.share;

import android.content.DialogInterface;

class UnauthConfirmListener implements DialogInterface.OnClickListener {
    final ShareSettingsActivity.ShareSettingsFragment fragment;
    final int shareType;

    UnauthConfirmListener(ShareSettingsActivity.ShareSettingsFragment shareSettingsFragment,
                          int type) {
        shareType = type;
        fragment = shareSettingsFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.unauthorize(shareType);
        dialog.dismiss();
    }
}
