/*
 * Swaps which of the target's empty view and content view is visible: with the flag set the empty
 * view is shown and a visible content view is hidden; otherwise the content view is shown and a
 * visible empty view is hidden.
 */
package com.pelvevik.android.widget.pullrefresh;

import android.view.View;

class ToggleHeaderRunnable implements Runnable {
    final PullToRefreshBase target;
    final boolean refreshing;

    ToggleHeaderRunnable(PullToRefreshBase views, boolean refreshing) {
        this.refreshing = refreshing;
        target = views;
    }

    @Override
    public void run() {
        if (refreshing) {
            target.setViewVisibility(target.emptyView, View.VISIBLE);
            // Visibility is changed only when it differs from the wanted state.
            if (target.contentView.getVisibility() == View.VISIBLE) {
                target.setViewVisibility(target.contentView, View.GONE);
            }
        } else {
            if (target.contentView.getVisibility() != View.VISIBLE) {
                target.setViewVisibility(target.contentView, View.VISIBLE);
            }
            if (target.emptyView.getVisibility() == View.VISIBLE) {
                target.setViewVisibility(target.emptyView, View.GONE);
            }
        }
    }
}
