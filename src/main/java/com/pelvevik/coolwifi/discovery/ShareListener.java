/*
 * Acts as the share callback for WebVideoActivity. It records each successful share under "video"
 * together with its channel through ShareHelper, returns false from both boolean hooks, and does
 * nothing on cancel.
 */
package com.pelvevik.coolwifi.discovery;

import com.pelvevik.coolwifi.share.ShareCallback;
import com.pelvevik.coolwifi.share.ShareHelper;

class ShareListener implements ShareCallback {

    final WebVideoActivity activity;

    ShareListener(WebVideoActivity a) {
        activity = a;
    }

    @Override
    public boolean onShareStarted() {
        return false;
    }

    @Override
    public boolean onShareResult(int channel, boolean success) {
        // Shares that fail are not recorded.
        if (success) {
            ShareHelper.recordShare("video", channel);
        }
        return false;
    }

    @Override
    public void onShareCancelled() {

    }
}
