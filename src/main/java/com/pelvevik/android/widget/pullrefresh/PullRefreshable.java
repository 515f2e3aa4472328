/*
 * Contract for a container that wraps a refreshable view and controls pull-to-refresh,
 * pull-to-load and scroll-to-load. It takes a refresh listener, triggers refresh or load-more, and
 * exposes header and footer loading layouts.
 */
package com.pelvevik.android.widget.pullrefresh;

import android.view.View;

public interface PullRefreshable<T extends View> {
    /**
     * get contained {@link android.view.View}
     */
    T getRefreshableView();

    void setPullRefreshEnabled(boolean enabled);

    boolean isPullRefreshEnabled();

    void setPullLoadEnabled(boolean enabled);

    boolean isPullLoadEnabled();

    void setScrollLoadEnabled(boolean enabled);

    boolean isScrollLoadEnabled();

    void setOnRefreshListener(
            PullToRefreshBase.OnRefreshListener<T> listener);

    void setLastUpdatedLabel(CharSequence label);

    void onLoadMore();

    void refresh();

    LoadingLayout getHeaderLoadingLayout();

    LoadingLayout getFooterLoadingLayout();

    void setMaxPullOffset(int maxPullOffset);
}
