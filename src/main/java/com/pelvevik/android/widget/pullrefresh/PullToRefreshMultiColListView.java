/*
 * Wraps a MultiColumnListView in the pull-to-refresh base and forwards the base's scroll callbacks
 * to one outside listener, handing it the multi-column list rather than the AbsListView the base
 * passes in. Creation also attaches a data-change listener built around this view, and
 * updateEmptyState shows or hides the empty view only once one has been set.
 */
package com.pelvevik.android.widget.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

/**
 * Pull-to-refresh around a {@link MultiColumnListView}. The empty view is shown while the list's
 * adapter holds no items.
 */
public class PullToRefreshMultiColListView extends AbsPullToRefreshListView<MultiColumnListView> {
    /**
     * Kept so the scroll callbacks can pass the multi-column list itself to the listener.
     */
    MultiColumnListView listView;
    /**
     * Only one listener is held; each set replaces the last, and null turns forwarding off.
     */
    private PLAbsListView.OnScrollListener scrollListener;

    public PullToRefreshMultiColListView(Context context) {
        this(context, null);
    }

    public PullToRefreshMultiColListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected MultiColumnListView createRefreshableView(Context context, AttributeSet attrs) {
        listView = new MultiColumnListView(context);
        listView.setId(View.NO_ID);
        setListView(listView);
        // The data-change listener is built around this view, which keeps the empty view in step
        // with the list's contents.
        listView.setOnDataChangedListener(new UpdateEmptyStateRunnable(this));
        return listView;
    }

    public void setOnScrollListener(PLAbsListView.OnScrollListener listener) {
        scrollListener = listener;
    }

    @Override
    protected void onListScrollStateChanged(AbsListView view, int scrollState) {
        // The base handling runs before the outside listener sees the change.
        super.onListScrollStateChanged(view, scrollState);
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(listView, scrollState);
        }
    }

    @Override
    protected void onListScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // The counts are passed on unchanged from the base callback.
        super.onListScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        if (scrollListener != null) {
            scrollListener.onScroll(listView, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    /**
     * Without an empty view this does nothing, whatever isEmpty says.
     */
    void updateEmptyState(boolean isEmpty) {
        if (getEmptyView() != null) {
            showEmptyView(isEmpty);
        }
    }
}
