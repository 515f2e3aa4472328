/*
 * Records each successful invite share in analytics under the type "invite" with its channel.
 * Failed shares are not recorded, and the start and auth callbacks do nothing.
 */
package com.pelvevik.coolwifi.share;

class InviteShareResultListener implements ShareController.ShareResultListener {
    final InviteActivity activity;

    InviteShareResultListener(InviteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShareStart() {

    }

    @Override
    public void onShareResult(int channel, boolean success) {
        if (success) {
            ShareHelper.recordShare("invite", channel);
        }
    }

    @Override
    public void onAuthStatus(int channel, int status) {

    }
}
