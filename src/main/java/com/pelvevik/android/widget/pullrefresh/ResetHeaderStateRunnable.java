/*
 * Re-enables touch-event interception on the target, then returns its header indicator to the
 * RESET state.
 */
package com.pelvevik.android.widget.pullrefresh;

class ResetHeaderStateRunnable implements Runnable {
    final PullToRefreshBase target;

    ResetHeaderStateRunnable(PullToRefreshBase views) {
        target = views;
    }

    @Override
    public void run() {
        target.setInterceptTouchEventEnabled(true);
        target.headerLayout.setState(PullIndicator.RefreshState.RESET);
    }
}
