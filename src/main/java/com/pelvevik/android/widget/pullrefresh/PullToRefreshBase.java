/*
 * Runs the pull state machine for the header and footer. onInterceptTouchEvent claims a vertical
 * drag once it passes the touch slop at a ready edge. onTouchEvent then scrolls this whole layout
 * by the drag divided by OFFSET_RADIO and sets PULL_TO_REFRESH or RELEASE_TO_REFRESH; on release
 * it either starts a refresh or load or animates back. The scroll position is the shared state:
 * negative shows the header and positive shows the footer. pullDownState and pullUpState record a
 * running refresh or load, so a second start is ignored. Subclasses supply the content and both
 * readiness checks, and callers end the work with the complete methods.
 */
package com.pelvevik.android.widget.pullrefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * A vertical container that puts a header above and a footer below a refreshable view. Pulling
 * the content down past the header's height and letting go refreshes (the header shows
 * REFRESHING and the listener's onPullDownToRefresh runs); pulling up at the end loads more
 * (onPullUpToRefresh). The header sits above the visible area and is shown by scrolling this
 * view. It can also hold an empty view and a loading view over the content.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout
        implements PullRefreshable<T> {

    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        /**
         * Only listeners of views with pull-up or scroll loading need this.
         */
        default void onPullUpToRefresh(PullToRefreshBase<V> refreshView) {
        }
    }

    /**
     * The content moves 1/2.5 of the finger's travel: a 100px drag scrolls 40px.
     */
    private static final float OFFSET_RADIO = 2.5f;
    /**
     * Milliseconds for each settle animation; the delayed runnables in the complete methods wait
     * the same time.
     */
    private static final long SCROLL_DURATION = 150;

    LoadingLayout headerLayout;
    LoadingLayout footerLayout;
    /**
     * Set by refreshLayoutSizes; pulling past this many pixels arms the release.
     */
    int headerHeight;
    int footerHeight;
    View contentView;
    View emptyView;
    LoadingHolder loadingLayout;
    boolean loadingShown;

    private T refreshableView;
    private FrameLayout contentWrapper;
    private OnRefreshListener<T> refreshListener;
    private boolean pullRefreshEnabled = true;
    private boolean pullLoadEnabled = false;
    private boolean scrollLoadEnabled = false;
    private boolean interceptEventEnabled = true;
    private boolean handledTouchEvent = false;
    /**
     * -1 until the first ACTION_DOWN.
     */
    private float lastMotionY = -1;
    private int touchSlop;
    /**
     * Zero or less means there is no limit on how far the header can be pulled.
     */
    private int maxPullOffset;
    /**
     * REFRESHING while a pull-down refresh runs; isPullRefreshing reads only this field, not the
     * header's own state.
     */
    private PullIndicator.RefreshState pullDownState = PullIndicator.RefreshState.NONE;
    private PullIndicator.RefreshState pullUpState = PullIndicator.RefreshState.NONE;
    /**
     * Only one animation runs at a time; a new scroll cancels the old one.
     */
    private ValueAnimator scrollAnimator;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // These factories run from the constructor before any subclass constructor body, so they
        // must not rely on subclass fields.
        headerLayout = createHeaderLoadingLayout(context, attrs);
        footerLayout = createFooterLoadingLayout(context, attrs);
        refreshableView = createRefreshableView(context, attrs);
        contentView = refreshableView;
        contentWrapper = new FrameLayout(context);
        // The wrapper is a FrameLayout, so the empty and loading views can be stacked over the
        // content.
        contentWrapper.addView(refreshableView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The add order sets the vertical order: header, then content, then footer.
        if (headerLayout != null) {
            addView(headerLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Height 0 with weight 1 gives the content whatever space the header and footer leave.
        addView(contentWrapper, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
        if (footerLayout != null) {
            addView(footerLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutRefresher(this));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullDown();

    protected abstract boolean isReadyForPullUp();

    protected LoadingLayout createHeaderLoadingLayout(Context context, AttributeSet attrs) {
        return new RotateLoadingLayout(context, attrs);
    }

    protected LoadingLayout createFooterLoadingLayout(Context context, AttributeSet attrs) {
        return new RotateLoadingLayout(context, attrs);
    }

    /**
     * Hides the header above and the footer below the visible area, by negative margins of
     * their heights.
     */
    void refreshLayoutSizes() {
        // A 120px header, for example, gets topMargin -120, which hides it above the top edge; a
        // scroll of -120 shows it fully.
        headerHeight = headerLayout != null ? headerLayout.getContentSize() : 0;
        footerHeight = footerLayout != null ? footerLayout.getContentSize() : 0;
        // Margin changes take effect only on a later layout pass.
        if (headerLayout != null) {
            ((LayoutParams) headerLayout.getLayoutParams()).topMargin = -headerHeight;
        }
        if (footerLayout != null) {
            ((LayoutParams) footerLayout.getLayoutParams()).bottomMargin = -footerHeight;
        }
        post(new RequestLayoutRunnable(this));
    }

    void refreshLoadingLayoutSize(LoadingHolder holder) {
        holder.getLoadingView().requestLayout();
    }

    void setViewVisibility(View view, int visibility) {
        if (view == null) {
            return;
        }
        // A loading view is shown through its controller instead of by visibility alone; any other
        // view or visibility is set directly.
        if (visibility == View.VISIBLE && loadingLayout != null
                && view == loadingLayout.getLoadingView()) {
            loadingLayout.controller.show();
        } else {
            view.setVisibility(visibility);
        }
    }

    @Override
    public T getRefreshableView() {
        return refreshableView;
    }

    @Override
    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    @Override
    public boolean isPullRefreshEnabled() {
        // Pull-down needs a header; without one it is off whatever the flag says.
        return pullRefreshEnabled && headerLayout != null;
    }

    @Override
    public void setPullLoadEnabled(boolean enabled) {
        pullLoadEnabled = enabled;
    }

    @Override
    public boolean isPullLoadEnabled() {
        // Pull-up needs a footer; without one it is off whatever the flag says.
        return pullLoadEnabled && footerLayout != null;
    }

    @Override
    public void setScrollLoadEnabled(boolean enabled) {
        // Only stores the flag; subclasses react to it, as the list version does by adding a
        // footer row.
        scrollLoadEnabled = enabled;
    }

    @Override
    public boolean isScrollLoadEnabled() {
        return scrollLoadEnabled;
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        refreshListener = listener;
    }

    @Override
    public void setLastUpdatedLabel(CharSequence label) {
        if (headerLayout != null) {
            headerLayout.setLastUpdatedLabel(label);
        }
    }

    @Override
    public LoadingLayout getHeaderLoadingLayout() {
        return headerLayout;
    }

    @Override
    public LoadingLayout getFooterLoadingLayout() {
        return footerLayout;
    }

    @Override
    public void setMaxPullOffset(int maxPullOffset) {
        this.maxPullOffset = maxPullOffset;
    }

    @Override
    public void refresh() {
        doPullRefreshing(true, 0);
    }

    @Override
    public void onLoadMore() {
        startLoading(false);
    }

    /**
     * Shows the header in its refreshing state and starts a refresh after delayMillis.
     */
    public void doPullRefreshing(boolean smoothScroll, long delayMillis) {
        postDelayed(new SmoothScrollResetRunnable(this, smoothScroll), delayMillis);
    }

    public void setHasMoreData(boolean hasMoreData) {
        if (footerLayout != null) {
            footerLayout.setState(hasMoreData ? PullIndicator.RefreshState.RESET
                    : PullIndicator.RefreshState.NO_MORE_DATA);
        }
    }

    public boolean isPullRefreshing() {
        // Set by startRefreshing and cleared by onPullDownRefreshComplete.
        return pullDownState == PullIndicator.RefreshState.REFRESHING;
    }

    public boolean isPullLoading() {
        return pullUpState == PullIndicator.RefreshState.REFRESHING;
    }

    /**
     * Ends a pull-down refresh: the header scrolls away and returns to RESET.
     */
    public void onPullDownRefreshComplete() {
        post(new HideLoadingRunnable(this));
        // Nothing more happens unless a refresh is running, so a second call has no further
        // effect.
        if (isPullRefreshing()) {
            pullDownState = PullIndicator.RefreshState.RESET;
            // Interception is turned off before the header scrolls back, so no drag is claimed
            // from then on until it is enabled again.
            setInterceptTouchEventEnabled(false);
            smoothScrollTo(0, SCROLL_DURATION, 0);
            postDelayed(new ResetHeaderStateRunnable(this), SCROLL_DURATION);
        }
    }

    /**
     * Ends a pull-up (or scroll) load: the footer scrolls away and returns to RESET.
     */
    public void onPullUpRefreshComplete() {
        post(new HideLoadingRunnable(this));
        if (isPullLoading()) {
            pullUpState = PullIndicator.RefreshState.RESET;
            setInterceptTouchEventEnabled(false);
            smoothScrollTo(0, SCROLL_DURATION, 0);
            postDelayed(new ResetInterceptStateRunnable(this), SCROLL_DURATION);
        }
    }

    /**
     * Ends whichever refresh or load is running.
     */
    public void onRefreshComplete() {
        onPullDownRefreshComplete();
        onPullUpRefreshComplete();
    }

    void startRefreshing() {
        // Returns while a refresh runs, so a second release or refresh() does not call the
        // listener twice.
        if (isPullRefreshing()) {
            return;
        }
        pullDownState = PullIndicator.RefreshState.REFRESHING;
        if (headerLayout != null) {
            headerLayout.setState(PullIndicator.RefreshState.REFRESHING);
        }
        if (refreshListener != null) {
            refreshListener.onPullDownToRefresh(this);
        }
    }

    /**
     * Starts loading more; with showFooter the footer is scrolled into view.
     */
    void startLoading(boolean showFooter) {
        if (isPullLoading()) {
            return;
        }
        pullUpState = PullIndicator.RefreshState.REFRESHING;
        // Read through the getter, so a subclass footer, such as a list footer row, gets the
        // state.
        LoadingLayout footer = getFooterLoadingLayout();
        if (footer != null) {
            footer.setState(PullIndicator.RefreshState.REFRESHING);
        }
        if (showFooter) {
            // A positive scroll of footerHeight shows the footer below the content.
            smoothScrollTo(footerHeight, SCROLL_DURATION, 0);
        }
        if (refreshListener != null) {
            refreshListener.onPullUpToRefresh(this);
        }
    }

    void setInterceptTouchEventEnabled(boolean enabled) {
        interceptEventEnabled = enabled;
    }

    void smoothScrollTo(int newScrollValue, long duration, long delayMillis) {
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
        }
        // With zero duration and zero delay the view jumps at once and skips the animator.
        if (duration <= 0 && delayMillis <= 0) {
            scrollTo(0, newScrollValue);
            return;
        }
        // Starts from the current scroll, so it continues from wherever a cancelled animation
        // stopped.
        scrollAnimator = ValueAnimator.ofInt(getScrollY(), newScrollValue);
        scrollAnimator.setDuration(duration);
        scrollAnimator.setStartDelay(delayMillis);
        scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo(0, (Integer) animation.getAnimatedValue());
            }
        });
        scrollAnimator.start();
    }

    // Empty and loading views over the content.

    public void setEmptyView(View view) {
        if (emptyView != null) {
            contentWrapper.removeView(emptyView);
        }
        emptyView = view;
        if (view != null) {
            // Hidden until showEmptyView; the FrameLayout stacks it over the content.
            view.setVisibility(View.GONE);
            contentWrapper.addView(view, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public View getEmptyView() {
        return emptyView;
    }

    /**
     * Shows the empty view in place of the content, or the content again.
     */
    public void showEmptyView(boolean show) {
        post(new HideLoadingRunnable(this));
        // Without an empty view or a content view, nothing is toggled.
        if (emptyView != null && contentView != null) {
            post(new ToggleHeaderRunnable(this, show));
        }
    }

    public void setLoadingView(LoadingViewController controller) {
        if (loadingLayout != null) {
            contentWrapper.removeView(loadingLayout.getLoadingView());
        }
        // A null controller removes the loading view and leaves none in its place.
        loadingLayout = controller != null ? new LoadingHolder(controller) : null;
        loadingShown = false;
        if (loadingLayout != null) {
            View view = loadingLayout.getLoadingView();
            view.setVisibility(View.GONE);
            contentWrapper.addView(view, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public View getLoadingView() {
        return loadingLayout != null ? loadingLayout.getLoadingView() : null;
    }

    /**
     * Shows the loading view over the content until the refresh completes or the empty view is
     * shown.
     */
    public void showLoadingView() {
        post(new ShowLoadingRunnable(this));
    }

    /**
     * Scrolls the content to the given position; only list contents can.
     */
    public void scrollToPosition(int position) {
    }

    // Touch handling.

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // With both pull modes off, or with no header and footer, touches go straight to the
        // content.
        if (!interceptEventEnabled || (!isPullRefreshEnabled() && !isPullLoadEnabled())) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastMotionY = event.getY();
                // Each gesture starts unclaimed.
                handledTouchEvent = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = event.getY() - lastMotionY;
                // Moves within touchSlop are left to the content, so taps and small jitters still
                // reach it.
                if (Math.abs(deltaY) > touchSlop) {
                    // Pull-down is checked first, so at an edge where both are ready, such as an
                    // empty list, only a downward drag or an already open header is claimed, and
                    // an upward drag there is not claimed at all.
                    if (isPullRefreshEnabled() && isReadyForPullDown()) {
                        handledTouchEvent = deltaY > 0.5f || getScrollY() < 0;
                    } else if (isPullLoadEnabled() && isReadyForPullUp()) {
                        handledTouchEvent = deltaY < -0.5f || getScrollY() > 0;
                    }
                    if (handledTouchEvent) {
                        // Reset after claiming, so the first move in onTouchEvent does not also
                        // apply the slop distance.
                        lastMotionY = event.getY();
                    }
                }
                break;
            default:
                // UP, CANCEL and any other action end a claim.
                handledTouchEvent = false;
                break;
        }
        return handledTouchEvent;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastMotionY = event.getY();
                handledTouchEvent = false;
                break;
            case MotionEvent.ACTION_MOVE:
                final float deltaY = event.getY() - lastMotionY;
                // Updated on every move, so each step applies only the change since the last
                // event.
                lastMotionY = event.getY();
                // The scroll-sign checks keep a drag on the side that is already open: while the
                // header shows (negative scroll), the footer branch cannot run.
                if (isPullRefreshEnabled() && isReadyForPullDown() && getScrollY() <= 0) {
                    pullHeaderLayout(deltaY / OFFSET_RADIO);
                    handled = true;
                } else if (isPullLoadEnabled() && isReadyForPullUp() && getScrollY() >= 0) {
                    pullFooterLayout(deltaY / OFFSET_RADIO);
                    handled = true;
                } else {
                    // When the edge is no longer ready the claim is dropped, so the release below
                    // does nothing.
                    handledTouchEvent = false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (handledTouchEvent) {
                    handledTouchEvent = false;
                    // A negative scroll means the header is open; if it is armed the refresh
                    // starts, and either way it settles afterwards.
                    if (getScrollY() < 0) {
                        if (headerLayout.getState() == PullIndicator.RefreshState.RELEASE_TO_REFRESH) {
                            startRefreshing();
                            handled = true;
                        }
                        resetHeaderLayout();
                    } else if (getScrollY() > 0) {
                        if (footerLayout.getState() == PullIndicator.RefreshState.RELEASE_TO_REFRESH) {
                            startLoading(false);
                            handled = true;
                        }
                        resetFooterLayout();
                    }
                }
                break;
            default:
                break;
        }
        return handled;
    }

    private void pullHeaderLayout(float delta) {
        int oldScrollY = getScrollY();
        // Pushing back past zero stops at zero, so a pull-down never opens the footer; from a
        // scroll of -10, a delta of -15 would give 5, so it is held at 0.
        if (delta < 0 && oldScrollY - delta >= 0) {
            scrollTo(0, 0);
            return;
        }
        int newScrollY = (int) (oldScrollY - delta);
        // For example, with a maximum of 300, a new scroll of -350 is held at -300.
        if (maxPullOffset > 0 && -newScrollY > maxPullOffset) {
            newScrollY = -maxPullOffset;
        }
        scrollTo(0, newScrollY);
        if (headerHeight > 0) {
            // Pull fraction: 60px into a 120px header gives 0.5, and it passes 1.0 once the pull
            // goes beyond the header.
            headerLayout.onPull(Math.abs(getScrollY()) / (float) headerHeight);
        }
        // During a refresh the header keeps REFRESHING while it is dragged.
        if (!isPullRefreshing()) {
            // Strictly greater: a pull of exactly headerHeight is still PULL_TO_REFRESH.
            headerLayout.setState(Math.abs(getScrollY()) > headerHeight
                    ? PullIndicator.RefreshState.RELEASE_TO_REFRESH
                    : PullIndicator.RefreshState.PULL_TO_REFRESH);
        }
    }

    private void pullFooterLayout(float delta) {
        int oldScrollY = getScrollY();
        // Mirrors the header clamp: pulling back down past zero stops at zero, so a pull-up never
        // opens the header.
        if (delta > 0 && oldScrollY - delta <= 0) {
            scrollTo(0, 0);
            return;
        }
        scrollTo(0, (int) (oldScrollY - delta));
        if (footerHeight > 0) {
            footerLayout.onPull(Math.abs(getScrollY()) / (float) footerHeight);
        }
        if (!isPullLoading()) {
            footerLayout.setState(Math.abs(getScrollY()) > footerHeight
                    ? PullIndicator.RefreshState.RELEASE_TO_REFRESH
                    : PullIndicator.RefreshState.PULL_TO_REFRESH);
        }
    }

    private void resetHeaderLayout() {
        if (isPullRefreshing()) {
            // A running refresh settles with the header fully shown at -headerHeight; otherwise
            // the header closes to 0.
            smoothScrollTo(-headerHeight, SCROLL_DURATION, 0);
        } else {
            smoothScrollTo(0, SCROLL_DURATION, 0);
        }
    }

    private void resetFooterLayout() {
        if (isPullLoading()) {
            // A running load keeps the footer fully shown at footerHeight; otherwise the footer
            // closes to 0.
            smoothScrollTo(footerHeight, SCROLL_DURATION, 0);
        } else {
            smoothScrollTo(0, SCROLL_DURATION, 0);
        }
    }

    /**
     * The loading view set by setLoadingView, with the calls the show and hide runnables make.
     */
    static class LoadingHolder {
        final LoadingViewController controller;

        LoadingHolder(LoadingViewController controller) {
            this.controller = controller;
        }

        View getLoadingView() {
            return controller.getLoadingView();
        }

        void hideLoading() {
            controller.hide();
        }
    }
}
