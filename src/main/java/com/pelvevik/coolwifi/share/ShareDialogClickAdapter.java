/*
 * Listens to ShareChannelDialog for CANCEL_INDEX only: it ends the ShareDialog's share state and
 * tells the callback the share was cancelled. Channel picks arrive as 0 to 5 and fall through,
 * since ChannelSelectAdapter has already started the share.
 */
package com.pelvevik.coolwifi.share;

import android.content.DialogInterface;

class ShareDialogClickAdapter implements DialogInterface.OnClickListener {
    final ShareManager manager;

    ShareDialogClickAdapter(ShareManager m) {
        manager = m;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        switch (i) {
            case ShareChannelDialog.CANCEL_INDEX:
                if (manager.shareDialog != null) {
                    manager.shareDialog.onShareEnd();
                }

                if (manager.callback != null) {
                    manager.callback.onShareCancelled();
                }
                break;
        }
    }
}
