/*
 * Handles a tap on a share channel in InviteActivity. It asks for a login, refuses empty content,
 * and appends the share suffix once. Then it hands the content and the channel to the activity's
 * ShareController.
 */
package com.pelvevik.coolwifi.share;

import android.text.TextUtils;
import android.view.View;

import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.account.AccountManager;
import com.pelvevik.coolwifi.account.AccountUtils;
import com.pelvevik.coolwifi.util.ResourceUtils;

class InviteShareClickListener implements ShareChannelViews.ChannelClickListener {
    final InviteActivity activity;

    InviteShareClickListener(InviteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChannelSelected(View target, int channel) {
        if (!AccountManager.getInstance().isLoggedIn()) {
            ResourceUtils.showToast(target.getContext(), R.string.invite_not_login);
            AccountUtils.createLoginIntent(activity, null);
        } else {
            String content = activity.shareContent.getContent();
            if (TextUtils.isEmpty(content)) {
                ResourceUtils.showToast(target.getContext(), R.string.share_content_null);
            } else {
                // If the short URL has not arrived yet, the suffix is built from the current long
                // URL, and InviteUrlCallback later finds suffixAppended set and leaves the text
                // alone. The inner check, made while holding the shareContent lock, keeps both
                // paths from appending.
                if (!activity.suffixAppended) {
                    synchronized (activity.shareContent) {
                        if (!activity.suffixAppended) {
                            String actualContent = content
                                    + activity.buildShareSuffix(activity.shareContent.getUrl());
                            activity.shareContent.setContent(actualContent);
                            activity.suffixAppended = true;
                        }
                    }
                }
                activity.shareController.setShareContent(activity.shareContent);
                activity.shareController.share(channel);
            }
        }
    }
}
