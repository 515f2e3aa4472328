/*
 * Calls startLoading(false) on the target, then scrolls it to the negative header height, for
 * example -120 for a 120-pixel header, with duration 150 when the flag is set and 0 otherwise.
 */
package com.pelvevik.android.widget.pullrefresh;

class SmoothScrollRunnable implements Runnable {
    final PullToRefreshBase target;
    final boolean smoothScroll;

    SmoothScrollRunnable(PullToRefreshBase views, boolean refreshing) {
        target = views;
        smoothScroll = refreshing;
    }

    @Override
    public void run() {
        final int distance = -target.headerHeight;
        final int duration = (smoothScroll ? 150 : 0);
        target.startLoading(false);
        target.smoothScrollTo(distance, duration, 0L);
    }
}
