/*
 * Handles a channel tap inside ShareChannelDialog: it closes the dialog, has the dialog's
 * ShareController share to that channel, then tells the dialog's item listener which channel was
 * picked.
 */
package com.pelvevik.coolwifi.share;

import android.view.View;

class ChannelSelectAdapter implements ShareChannelViews.ChannelClickListener {
    final ShareChannelDialog owner;

    ChannelSelectAdapter(ShareChannelDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onChannelSelected(View view, int channel) {
        owner.dismissDialog();

        owner.controller.share(channel);

        // The listener is told only after the share call has been made.
        if (owner.itemListener != null) {
            owner.itemListener.onClick(owner.dialog, channel);
        }
    }
}
