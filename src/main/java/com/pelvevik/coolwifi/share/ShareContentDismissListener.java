package com.pelvevik.coolwifi.share;

import android.content.DialogInterface;

import com.pelvevik.coolwifi.util.KeyboardUtils;

/**
 * Hides the keyboard of the content input when the panel closes.
 */
class ShareContentDismissListener implements DialogInterface.OnDismissListener {
    final ShareContentPanel owner;

    ShareContentDismissListener(ShareContentPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        KeyboardUtils.hideSoftInput(owner.getContext(), owner.contentEditText);
    }
}
