/*
 * Adapts an AbsListView to the pull-to-refresh container. The subclass hands its list to
 * setListView, whose scroll listener starts a load when scrolling stops at the last row and then
 * forwards every scroll event to the listener set through setOnScrollListener. isReadyForPullDown
 * and isReadyForPullUp tell the base class whether the list sits at its top or bottom edge. The
 * hasMoreData flag drives the scroll trigger, the footer state and the saved instance state. A
 * ListView also gets its own footer row while scroll-load is enabled.
 */
package com.pelvevik.android.widget.pullrefresh;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;

/**
 * Pull-to-refresh around a list set by setListView: pull down at the top refreshes; with
 * scroll-load enabled, reaching the last row loads more while more data is announced.
 */
public abstract class AbsPullToRefreshListView<T extends View> extends PullToRefreshBase<T> {
    /**
     * Null until setListView runs; until then both readiness checks return false and
     * scrollToPosition does nothing.
     */
    private AbsListView listView;
    /**
     * Footer row added to a ListView when scroll-load is turned on; it is created once and kept
     * for later toggles.
     */
    private LoadingLayout listFooter;
    /**
     * Starts true so scroll-load works before any setHasMoreData call; false stops the idle-scroll
     * trigger.
     */
    private boolean hasMoreData = true;
    /**
     * Gets each scroll event after the internal handling, because setListView takes the list's own
     * listener slot.
     */
    private AbsListView.OnScrollListener externalScrollListener;

    public AbsPullToRefreshListView(Context context) {
        this(context, null);
    }

    public AbsPullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected void setListView(AbsListView view) {
        listView = view;
        // Replaces any listener already on the list, so outside code must register through
        // setOnScrollListener on this view.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads only once scrolling has stopped at the last row, so a fling through the
                // end does not start a load mid-motion; startLoading also returns early while a
                // load is already running.
                if (isScrollLoadEnabled() && hasMoreData
                        && scrollState == SCROLL_STATE_IDLE && isReadyForPullUp()) {
                    startLoading(false);
                }
                // Forwarded after the load check, so the outside listener runs after any load has
                // started.
                onListScrollStateChanged(view, scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                onListScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });
    }

    protected AbsListView getListView() {
        return listView;
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        externalScrollListener = listener;
    }

    protected void onListScrollStateChanged(AbsListView view, int scrollState) {
        if (externalScrollListener != null) {
            externalScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    protected void onListScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        if (externalScrollListener != null) {
            externalScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    /**
     * For a ListView, scroll-load shows its state in a footer row at the end of the list.
     */
    @Override
    public void setScrollLoadEnabled(boolean enabled) {
        // With no change there is no work, so the footer is neither created nor added or removed
        // again.
        if (isScrollLoadEnabled() == enabled) {
            return;
        }
        super.setScrollLoadEnabled(enabled);
        // Only a ListView takes footer rows; other AbsListViews keep just the base flag and the
        // base footer.
        if (!(listView instanceof ListView)) {
            return;
        }
        ListView list = (ListView) listView;
        if (enabled) {
            // Created lazily and kept after disabling, so re-enabling reuses the same view and its
            // state.
            if (listFooter == null) {
                listFooter = createFooterLoadingLayout(getContext(), null);
            }
            // The factory may return null, and a footer that already has a parent is not added a
            // second time.
            if (listFooter != null && listFooter.getParent() == null) {
                // Passed as not selectable, so the footer row is not treated as a selectable list
                // item.
                list.addFooterView(listFooter, null, false);
            }
        } else if (listFooter != null) {
            list.removeFooterView(listFooter);
        }
    }

    @Override
    public LoadingLayout getFooterLoadingLayout() {
        // While scroll-load is on, startLoading shows REFRESHING on this footer row instead of on
        // the base footer.
        if (isScrollLoadEnabled() && listFooter != null) {
            return listFooter;
        }
        return super.getFooterLoadingLayout();
    }

    @Override
    public void onPullUpRefreshComplete() {
        super.onPullUpRefreshComplete();
        // With no more data the footer stays in NO_MORE_DATA instead of going back to RESET.
        if (listFooter != null && hasMoreData) {
            listFooter.setState(PullIndicator.RefreshState.RESET);
        }
    }

    @Override
    public void setHasMoreData(boolean hasMoreData) {
        // Kept here as well as in the footers, because the scroll trigger and the saved state read
        // this flag.
        this.hasMoreData = hasMoreData;
        super.setHasMoreData(hasMoreData);
        if (listFooter != null) {
            // Updates the list footer too, since the base call updates only the base footer.
            listFooter.setState(hasMoreData ? PullIndicator.RefreshState.RESET
                    : PullIndicator.RefreshState.NO_MORE_DATA);
        }
    }

    @Override
    public void scrollToPosition(int position) {
        if (listView != null) {
            listView.smoothScrollToPosition(position);
        }
    }

    public boolean hasMoreData() {
        return hasMoreData;
    }

    @Override
    protected boolean isReadyForPullDown() {
        if (listView == null) {
            return false;
        }
        Adapter adapter = listView.getAdapter();
        // An unset or empty list counts as being at both edges, so pulling works with no rows.
        if (adapter == null || adapter.isEmpty() || listView.getChildCount() == 0) {
            return true;
        }
        // At the top only when row 0 is the first visible row and its top edge has not scrolled
        // above the top padding; with 8px of padding, a top of 8 is ready and a top of 7 is not.
        return listView.getFirstVisiblePosition() == 0
                && listView.getChildAt(0).getTop() >= listView.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullUp() {
        if (listView == null) {
            return false;
        }
        Adapter adapter = listView.getAdapter();
        if (adapter == null || adapter.isEmpty() || listView.getChildCount() == 0) {
            return true;
        }
        // Ready only when the last adapter position is visible and its bottom edge fits inside the
        // bottom padding; a height of 800 with 16px of padding needs a bottom of at most 784.
        int lastIndex = adapter.getCount() - 1;
        if (listView.getLastVisiblePosition() < lastIndex) {
            return false;
        }
        View last = listView.getChildAt(listView.getChildCount() - 1);
        return last != null && last.getBottom() <= listView.getHeight() - listView.getPaddingBottom();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Wraps the parent's state so the flag survives a configuration change.
        SavedState state = new SavedState(super.onSaveInstanceState());
        state.hasMoreData = hasMoreData;
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // State saved by another class goes straight to the parent.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState saved = (SavedState) state;
        super.onRestoreInstanceState(saved.getSuperState());
        // Goes through setHasMoreData so the footers also show the restored state.
        setHasMoreData(saved.hasMoreData);
    }

    /**
     * Keeps whether more data can be loaded across a configuration change.
     */
    public static class SavedState extends View.BaseSavedState {
        @SuppressWarnings("unchecked")
        public static final Parcelable.Creator<SavedState> CREATOR = new SavedStateCreator();

        boolean hasMoreData;

        SavedState(Parcelable superState) {
            super(superState);
        }

        SavedState(Parcel in) {
            super(in);
            // Read in the same order and encoding that writeToParcel uses: one int, where any
            // nonzero value means true.
            hasMoreData = in.readInt() != 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(hasMoreData ? 1 : 0);
        }
    }
}
