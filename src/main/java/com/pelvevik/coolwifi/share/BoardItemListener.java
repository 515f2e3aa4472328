package com.pelvevik.coolwifi.share;

import android.view.View;

/**
 * Closes the board and reports the picked channel as the which argument.
 */
class BoardItemListener implements ShareChannelViews.ChannelClickListener {
    final ShareSelectBoard owner;

    BoardItemListener(ShareSelectBoard owner) {
        this.owner = owner;
    }

    @Override
    public void onChannelSelected(View view, int channel) {
        owner.dismiss();
        if (owner.clickListener != null) {
            owner.clickListener.onClick(owner, channel);
        }
    }
}
