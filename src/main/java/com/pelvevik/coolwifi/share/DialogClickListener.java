package com.pelvevik.coolwifi.share;

import android.content.DialogInterface;

/**
 * Shares the medal on the channel that the dialog reports as the which argument.
 */
class DialogClickListener implements DialogInterface.OnClickListener {
    final MedalSharePanel owner;

    DialogClickListener(MedalSharePanel owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.shareHelper.share(which);
    }
}
