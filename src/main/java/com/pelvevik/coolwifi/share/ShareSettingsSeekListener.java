/*
 * Result listener that passes only the current limit reported by an auth status to the fragment's
 * updateState; the start and result callbacks do nothing.
 */
package com.pelvevik.coolwifi.share;

class ShareSettingsSeekListener implements ShareController.ShareResultListener {

    final ShareSettingsActivity.ShareSettingsFragment owner;

    ShareSettingsSeekListener(ShareSettingsActivity.ShareSettingsFragment ctx) {
        owner = ctx;
    }

    @Override
    public void onShareStart() {

    }

    @Override
    public void onShareResult(int currentLimit, boolean success) {

    }

    @Override
    public void onAuthStatus(int currentLimit, int limitType) {
        owner.updateState(currentLimit);
    }
}
