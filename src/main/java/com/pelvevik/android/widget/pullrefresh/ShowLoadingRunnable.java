/*
 * Shows the target's loading view once, setting loadingShown so that repeat runs do nothing, and
 * hides a visible empty view so the two never show together.
 */
package com.pelvevik.android.widget.pullrefresh;

import android.view.View;

class ShowLoadingRunnable implements Runnable {
    final PullToRefreshBase target;

    ShowLoadingRunnable(PullToRefreshBase views) {
        target = views;
    }

    @Override
    public void run() {
        if (target.loadingLayout != null && !target.loadingShown) {
            target.setViewVisibility(target.loadingLayout.getLoadingView(), View.VISIBLE);
            target.loadingShown = true;
            if (target.emptyView != null && target.emptyView.getVisibility() == View.VISIBLE) {
                target.setViewVisibility(target.emptyView, View.GONE);
            }
        }
    }
}
