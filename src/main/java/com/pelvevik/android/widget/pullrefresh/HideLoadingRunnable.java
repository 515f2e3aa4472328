/*
 * Hides the target's loading indicator and clears loadingShown; it does nothing without a loading
 * layout or when it is already hidden.
 */
package com.pelvevik.android.widget.pullrefresh;

class HideLoadingRunnable implements Runnable {
    final PullToRefreshBase target;

    HideLoadingRunnable(PullToRefreshBase views) {
        target = views;
    }

    @Override
    public void run() {
        if (target.loadingLayout != null && target.loadingShown) {
            target.loadingLayout.hideLoading();
            target.loadingShown = false;
        }
    }
}
