/*
 * Client listener that passes the current limit from every client result to the fragment's
 * updateState, whether or not it succeeded; start events are ignored.
 */
package com.pelvevik.coolwifi.share;

class ShareSettingsToggleListener implements ShareController.ShareClientListener {

    final ShareSettingsActivity.ShareSettingsFragment owner;

    ShareSettingsToggleListener(ShareSettingsActivity.ShareSettingsFragment ctx) {
        owner = ctx;
    }

    @Override
    public void onClientStart() {

    }

    @Override
    public void onClientResult(int currentLimit, boolean success) {
        owner.updateState(currentLimit);
    }
}
