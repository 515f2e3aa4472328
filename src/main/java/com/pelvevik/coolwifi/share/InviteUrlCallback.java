/*
 * Receives the shortened invite URL. If no share has appended the suffix yet, it appends a suffix
 * built from the short URL, using the same lock and flag as InviteShareClickListener. A failed
 * shortening only reaches onFinish, which does nothing, so the long URL is used at share time.
 */
package com.pelvevik.coolwifi.share;

import com.pelvevik.coolwifi.net.ResultCallback;

class InviteUrlCallback implements ResultCallback<String> {
    final InviteActivity activity;

    InviteUrlCallback(InviteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String result) {
        if (!activity.suffixAppended) {
            synchronized (activity.shareContent) {
                if (!activity.suffixAppended) {
                    String actualContent = activity.shareContent.getContent()
                            + activity.buildShareSuffix(result);
                    activity.shareContent.setContent(actualContent);
                    activity.suffixAppended = true;
                }
            }
        }
    }

    @Override
    public void onFinish() {

    }
}
