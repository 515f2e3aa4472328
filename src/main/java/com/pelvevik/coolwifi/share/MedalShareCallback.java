package com.pelvevik.coolwifi.share;

/**
 * Closes the panel after a successful share, then passes start and result events to the optional
 * listener. Auth status is ignored.
 */
class MedalShareCallback implements ShareController.ShareResultListener {
    final MedalSharePanel owner;

    MedalShareCallback(MedalSharePanel owner) {
        this.owner = owner;
    }

    @Override
    public void onShareStart() {
        if (owner.listener != null) {
            owner.listener.onShareStarted();
        }
    }

    @Override
    public void onShareResult(int channel, boolean success) {
        if (success) {
            owner.dismiss();
        }
        if (owner.listener != null) {
            owner.listener.onShareResult(channel, success);
        }
    }

    @Override
    public void onAuthStatus(int channel, int status) {

    }
}
