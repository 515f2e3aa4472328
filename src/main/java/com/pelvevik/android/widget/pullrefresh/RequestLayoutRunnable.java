/*
 * Wraps a requestLayout call on the target so that it can be posted and run later.
 */
package com.pelvevik.android.widget.pullrefresh;

class RequestLayoutRunnable implements Runnable {
    final PullToRefreshBase target;

    RequestLayoutRunnable(PullToRefreshBase views) {
        target = views;
    }

    @Override
    public void run() {
        target.requestLayout();
    }
}
