/*
 * Turns off drawing-cache use for the list's children once caching has started, clearing
 * cachingStarted so a repeated run does nothing.
 */
package com.pelvevik.android.widget.pullrefresh;

import android.view.ViewGroup;

class ClearDrawingCacheRunnable implements Runnable {
    final PLAbsListView target;

    ClearDrawingCacheRunnable(PLAbsListView views) {
        target = views;
    }

    @Override
    public void run() {
        if (target.cachingStarted) {
            target.cachingStarted = false;
            target.setChildrenDrawnWithCacheEnabled(false);
            // Child caches are disabled only when the view does not keep a persistent scrolling
            // cache.
            if ((target.getPersistentDrawingCache() & ViewGroup.PERSISTENT_SCROLLING_CACHE)
                    == 0) {
                target.setChildrenDrawingCacheEnabled(false);
            }
            if (!target.isAlwaysDrawnWithCacheEnabled()) {
                target.invalidate();
            }
        }
    }
}
