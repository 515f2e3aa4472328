package com.pelvevik.coolwifi.share;

import com.pelvevik.coolwifi.CoolWifi;
import com.pelvevik.coolwifi.task.SocialShareTask;

/**
 * Submits a successful share through SocialShareTask, as ShareManager does by default, and closes
 * the share screen. Start, failure and auth events leave the screen open.
 */
class ShareResultListener implements ShareController.ShareResultListener {
    final ShareActivity.ShareFragment owner;

    ShareResultListener(ShareActivity.ShareFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onShareStart() {

    }

    @Override
    public void onShareResult(int channel, boolean success) {
        if (success && owner.getActivity() != null) {
            CoolWifi.addJob(new SocialShareTask(-1, channel));
            owner.getActivity().finish();
        }
    }

    @Override
    public void onAuthStatus(int channel, int status) {

    }
}
