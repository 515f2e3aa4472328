/*
 * Adds the state MultiColumnListView relies on: mDataChanged, which PerformClick reads before
 * delivering a posted click. It also adds a scroll listener interface that reports this view
 * instead of a plain AbsListView, by wrapping it in a platform listener. updateSelectorState
 * redraws the view after a state change.
 */
package com.pelvevik.android.widget.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;

/**
 * The scrolling part of the multi-column list: scroll events are reported to a PLA
 * {@link OnScrollListener} and item clicks run through {@link PerformClick}.
 */
public abstract class PLAbsListView extends PLAdapterView<ListAdapter> {

    public interface OnScrollListener {
        int SCROLL_STATE_IDLE = 0;
        int SCROLL_STATE_TOUCH_SCROLL = 1;
        int SCROLL_STATE_FLING = 2;

        void onScrollStateChanged(PLAbsListView view, int scrollState);

        void onScroll(PLAbsListView view, int firstVisibleItem, int visibleItemCount,
                int totalItemCount);
    }

    /**
     * True between a data change and the next layout; posted clicks are ignored while it is set.
     */
    boolean mDataChanged;
    int mTouchMode = -1;
    boolean cachingStarted;

    public PLAbsListView(Context context) {
        super(context);
    }

    public PLAbsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(final OnScrollListener listener) {
        // Null clears the platform listener; otherwise each callback is passed on with this view
        // in place of the platform argument.
        super.setOnScrollListener(listener == null ? null : new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                listener.onScrollStateChanged(PLAbsListView.this, scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                listener.onScroll(PLAbsListView.this, firstVisibleItem, visibleItemCount,
                        totalItemCount);
            }
        });
    }

    void updateSelectorState() {
        refreshDrawableState();
        invalidate();
    }

    @Override
    protected void setChildrenDrawnWithCacheEnabled(boolean enabled) {
        super.setChildrenDrawnWithCacheEnabled(enabled);
    }

    @Override
    protected void setChildrenDrawingCacheEnabled(boolean enabled) {
        super.setChildrenDrawingCacheEnabled(enabled);
    }

    /**
     * Delivers a click on one item view; it is posted after the pressed look is cleared.
     */
    class PerformClick implements Runnable {
        final View child;
        final int position;
        final long id;

        PerformClick(View child, int position, long id) {
            this.child = child;
            this.position = position;
            this.id = id;
        }

        @Override
        public void run() {
            // Dropped if the data changed after the click was posted or the cell has left its row,
            // so a click on a stale view is not reported.
            if (!mDataChanged && child.getParent() != null) {
                performItemClick(child, position, id);
            }
        }
    }
}
