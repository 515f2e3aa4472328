/*
 * A scroll listener for the pull-to-refresh list. It pauses the image loader during touch
 * scrolling or flinging, as set by the two flags, and resumes it when scrolling goes idle. Every
 * callback is then forwarded to an optional external listener, so callers can chain their own
 * scroll handling.
 */
package com.pelvevik.coolwifi.ui;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvevik.android.widget.pullrefresh.PLAbsListView;

/**
 * A {@link PLAbsListView.OnScrollListener} that pauses and resumes image loading
 * depending on the scroll state.
 */
public class ImageScrollListener implements PLAbsListView.OnScrollListener {

    private ImageLoader imageLoader;

    private final boolean pauseOnScroll;
    private final boolean pauseOnFling;
    private final PLAbsListView.OnScrollListener externalListener;

    public ImageScrollListener(ImageLoader imageLoader, boolean pauseOnScroll, boolean pauseOnFling) {
        // With no external listener, scroll events end at this class.
        this(imageLoader, pauseOnScroll, pauseOnFling, null);
    };

    public ImageScrollListener(ImageLoader imageLoader, boolean pauseOnScroll, boolean pauseOnFling, PLAbsListView.OnScrollListener customListener) {
        this.imageLoader = imageLoader;
        this.pauseOnScroll = pauseOnScroll;
        this.pauseOnFling = pauseOnFling;
        externalListener = customListener;
    }

    @Override
    public void onScrollStateChanged(PLAbsListView view, int scrollState) {
        // Idle always resumes the loader, even if nothing was paused. States other than 0, 1 and 2
        // change nothing but are still forwarded.
        switch (scrollState) {
            case 0: // idle
                imageLoader.resume();
                break;
            case 1: // touch scroll
                if (pauseOnScroll) {
                    imageLoader.pause();
                }
                break;
            case 2: // fling
                if (pauseOnFling) {
                    imageLoader.pause();
                }
                break;
        }
        if (externalListener != null) {
            externalListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(PLAbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // onScroll does no work of its own and only forwards.
        if (externalListener != null) {
            externalListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
