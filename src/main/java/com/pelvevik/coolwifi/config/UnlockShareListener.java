/*
 * Share callback for the unlock share dialog: only a completed share does anything, recording it
 * under the tag "unlock" with its channel, and both methods that return a value return false.
 */
package com.pelvevik.coolwifi.config;

import com.pelvevik.coolwifi.share.ShareCallback;
import com.pelvevik.coolwifi.share.ShareHelper;

class UnlockShareListener implements ShareCallback {

    final UnlockShare owner;

    UnlockShareListener(UnlockShare owner) {
        this.owner = owner;
    }

    @Override
    public boolean onShareStarted() {
        return false;
    }

    /**
     * 分享结果回调
     *
     * @param channel 分享的渠道
     * @param done    为true时记录本次分享
     */
    @Override
    public boolean onShareResult(int channel, boolean done) {
        if (done) {
            ShareHelper.recordShare("unlock", channel);
        }
        return false;
    }

    @Override
    public void onShareCancelled() {
    }
}
