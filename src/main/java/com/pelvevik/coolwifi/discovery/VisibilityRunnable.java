/*
 * WebVideoActivity.showErrorView posts this through runOnUiThread. It saves the visibility in
 * toolbarVisibility before applying it, so onConfigurationChanged can restore it when the screen
 * returns from landscape.
 */
package com.pelvevik.coolwifi.discovery;

class VisibilityRunnable implements Runnable {

    final WebVideoActivity activity;
    final int visibility;

    VisibilityRunnable(WebVideoActivity a, int v) {
        activity = a;
        visibility = v;
    }

    @Override
    public void run() {
        activity.toolbarVisibility = visibility;
        activity.toolbar.setVisibility(activity.toolbarVisibility);
    }
}
