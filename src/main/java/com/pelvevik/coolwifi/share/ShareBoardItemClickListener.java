package com.pelvevik.coolwifi.share;

import android.view.View;

/**
 * Shares the fragment's content, with the text as edited in its input, on the picked channel.
 */
class ShareBoardItemClickListener implements ShareChannelViews.ChannelClickListener {
    final ShareActivity.ShareFragment owner;

    ShareBoardItemClickListener(ShareActivity.ShareFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onChannelSelected(View view, int channel) {
        ShareContent content = new ShareContent(owner.shareInfo);
        content.setContent(owner.contentInput.getText().toString());
        owner.shareHandler.setShareContent(content);
        owner.shareHandler.share(channel);
    }
}
