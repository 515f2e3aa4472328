/*
 * Re-enables touch-event interception on the target, then returns its footer indicator to the
 * RESET state.
 */
package com.pelvevik.android.widget.pullrefresh;

class ResetInterceptStateRunnable implements Runnable {
    final PullToRefreshBase target;

    ResetInterceptStateRunnable(PullToRefreshBase views) {
        target = views;
    }

    @Override
    public void run() {
        target.setInterceptTouchEventEnabled(true);
        target.footerLayout.setState(PullIndicator.RefreshState.RESET);
    }
}
