/*
 * Runs once, after the first global layout: it recomputes the target's layout sizes and any
 * loading layout's size, then unregisters itself.
 */
package com.pelvevik.android.widget.pullrefresh;

import android.view.ViewTreeObserver;

class OnGlobalLayoutRefresher implements ViewTreeObserver.OnGlobalLayoutListener {
    final PullToRefreshBase target;

    OnGlobalLayoutRefresher(PullToRefreshBase views) {
        target = views;
    }

    @Override
    public void onGlobalLayout() {
        target.refreshLayoutSizes();
        if (target.loadingLayout != null) {
            target.refreshLoadingLayoutSize(target.loadingLayout);
        }
        target.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
