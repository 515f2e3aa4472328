/*
 * Passes share events from the ShareController to the MedalShareDialog's callback when one is set.
 * After a successful share it closes the dialog before reporting the result. Auth status changes
 * are ignored.
 */
package com.pelvevik.coolwifi.share;

class MedalShareResultListener implements ShareController.ShareResultListener {
    final MedalShareDialog owner;

    MedalShareResultListener(MedalShareDialog medalShareDialog) {
        owner = medalShareDialog;
    }

    @Override
    public void onShareStart() {
        if (owner.callback != null) {
            owner.callback.onShareStarted();
        }
    }

    @Override
    public void onShareResult(int channel, boolean success) {
        if (success) {
            owner.dismiss();
        }
        if (owner.callback != null) {
            owner.callback.onShareResult(channel, success);
        }
    }

    @Override
    public void onAuthStatus(int channel, int status) {

    }
}
