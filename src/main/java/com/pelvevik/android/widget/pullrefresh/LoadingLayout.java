/*
 * Holds one indicator view, built once by the subclass's createLoadingView in the constructor, and
 * tracks the current and previous RefreshState. setState ignores repeats; otherwise it records the
 * old state and dispatches to one hook. Subclasses change the look by overriding onReset,
 * onPullToRefresh, onReleaseToRefresh, onRefreshing or onNoMoreData.
 */
package com.pelvevik.android.widget.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Base of the header and footer shown by a pull-to-refresh view. It holds the view built by
 * createLoadingView and turns each state change into one of the on* hooks.
 */
public abstract class LoadingLayout extends FrameLayout implements PullIndicator {
    private View loadingView;
    /**
     * Both states start as NONE, so setState(NONE) does nothing at first, and NONE has no hook.
     */
    private RefreshState curState = RefreshState.NONE;
    private RefreshState preState = RefreshState.NONE;

    public LoadingLayout(Context context) {
        this(context, null);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Called from the superclass constructor, so fields the subclass initialises in its own
        // constructor are still unset when createLoadingView runs.
        loadingView = createLoadingView(context, attrs);
        if (loadingView != null) {
            addView(loadingView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    protected abstract View createLoadingView(Context context, AttributeSet attrs);

    public void setLastUpdatedLabel(CharSequence label) {
    }

    /**
     * Shows or hides the content while keeping this layout in its parent.
     */
    public void show(boolean show) {
        if (loadingView != null) {
            // INVISIBLE rather than GONE, so the layout keeps its measured space while the content
            // is hidden.
            loadingView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public RefreshState getState() {
        return curState;
    }

    public RefreshState getPreState() {
        return preState;
    }

    @Override
    public void setState(RefreshState state) {
        // A repeated state fires no hook, so pull code that sets the same state on every move does
        // not rerun the hook.
        if (curState != state) {
            preState = curState;
            curState = state;
            onStateChanged(state, preState);
        }
    }

    @Override
    public void onPull(float scale) {
    }

    protected void onStateChanged(RefreshState curState, RefreshState oldState) {
        switch (curState) {
            case RESET:
                onReset();
                break;
            case PULL_TO_REFRESH:
                onPullToRefresh();
                break;
            case RELEASE_TO_REFRESH:
                onReleaseToRefresh();
                break;
            case REFRESHING:
            // A load and a refresh share one look.
            case LOADING:
                onRefreshing();
                break;
            case NO_MORE_DATA:
                onNoMoreData();
                break;
            default:
                break;
        }
    }

    protected void onReset() {
    }

    protected void onPullToRefresh() {
        // Pulling shows the normal hint, so a subclass can override onNormalHint alone.
        onNormalHint();
    }

    protected void onNormalHint() {
    }

    protected void onReleaseToRefresh() {
    }

    protected void onRefreshing() {
    }

    protected void onNoMoreData() {
    }
}
