/*
 * Handles the buttons of ShareManager's ShareDialog. The positive button moves on to the channel
 * picker; the negative one, also sent when that dialog is cancelled, tells the callback the share
 * was cancelled.
 */
package com.pelvevik.coolwifi.share;

import android.content.DialogInterface;

class ShareCancelAdapter implements DialogInterface.OnClickListener {
    final ShareManager manager;

    ShareCancelAdapter(ShareManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                // channelDialog is set here because ensureViews builds the picker before it builds
                // the ShareDialog.
                manager.channelDialog.showDialog();
                break;

            case DialogInterface.BUTTON_NEGATIVE:
                if (manager.callback != null) {
                    manager.callback.onShareCancelled();
                }
                break;
        }
    }
}
