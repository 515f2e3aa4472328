/*
 * Slides the first child up and down with a ViewDragHelper between top 0 (expanded) and a
 * collapsed top where only a strip as tall as the switcher text shows at the bottom. Touch events
 * go to the helper. DragCallback clamps positions and tracks mExpanded and mSettled while
 * dragging, then on release picks the final state and calls setExpanded. setExpanded starts a
 * smooth slide that computeScroll keeps running frame by frame, and when the helper goes idle the
 * switcher and its off image swap visibility. Child views must be bound in onFinishInflate before
 * touch, layout or setExpanded can act.
 */
package com.pelvevik.coolwifi.ui;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.util.ResourceUtils;

/**
 * 可以上下滑动进行展开和折叠的抽屉视图。
 * <p>
 * 子视图的绑定应当在{@link #onFinishInflate()}中进行。
 */
public class WiFiListDrawerView extends RelativeLayout {

    private static final String TAG = WiFiListDrawerView.class.getSimpleName();
    private static final boolean DEBUG = false;

    private ViewDragHelper mDragHelper;
    private TextView mSwitcherView;
    private ImageView mSwitcherOffView;
    private View mDragView;
    private boolean mExpanded = false;
    /**
     * Reset to true on each position change and cleared while the drag is still moving.
     * onViewReleased reads it to tell a fling or a tap from a slow drag.
     */
    private boolean mSettled = true;
    private int mSnapThreshold;
    private int mVelocityThreshold;
    private boolean mDragLocked = false;
    /**
     * Stays 0 until a collapse is animated or detected. While it is 0, the release thresholds are
     * 0 and the collapsed-top check in onViewPositionChanged is skipped.
     */
    private int mCollapsedTop = 0;
    private int mDragHeight = 0;
    private boolean mDragHeightCached = false;
    private int mCurrentTop = 0;

    private class DragCallback extends ViewDragHelper.Callback {

        private DragCallback() {
        }

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == mDragView;
        }

        @Override
        public void onViewDragStateChanged(int viewDragState) {
            switch (viewDragState) {
                // 空闲状态
                case 0:
                    updateSwitcherVisibility(mExpanded);
                    break;
                default:
                    break;
            }
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return WiFiListDrawerView.this.getHeight() - getDragHeight();
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // local limits: drag view must stay within its parent
            final int view_top = Math.max(0, top);
            // For example, a height of 1000 and a drag height of 100 keep top within 0 to 900, so
            // 950 becomes 900 and -20 becomes 0.
            final int maxTop = WiFiListDrawerView.this.getHeight()
                    - getDragHeight();
            return Math.min(view_top, maxTop);
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            super.onViewReleased(releasedChild, xvel, yvel);
            if ((Math.abs(yvel) > 50 && !mSettled)
                    || (Math.abs(yvel) < 5 && mSettled)) {
                // 快速拖动/放开时，总是切换
                mExpanded = !mExpanded;
            } else {
                // Otherwise the position decides. With mCollapsedTop 900, an expanded drawer
                // released at 300 collapses since 300 > 270, and a collapsed one released at 600
                // expands since 600 <= 630.
                if (mExpanded) {
                    mExpanded = (mCurrentTop <= 0.3 * mCollapsedTop);
                } else {
                    mExpanded = (mCurrentTop <= 0.7 * mCollapsedTop);
                }
            }
            setExpanded(mExpanded);
        }

        @Override
        public void onViewPositionChanged(View capturedChild, int left, int top,
                int dx, int dy) {
            mCurrentTop = top;
            mSettled = true;

            // Being near the top with a small move counts as expanded. dy is the pixel change
            // since the previous callback, so the threshold of 10 applies per step, not per
            // second.
            if (top <= mSnapThreshold
                    && Math.abs(dy) <= mVelocityThreshold) {
                mExpanded = true;
                updateSwitcherVisibility(mExpanded);
            } else {
                int maxTop = WiFiListDrawerView.this.getHeight()
                        - getDragHeight();
                // Still dragging if the top is more than the snap margin above the bottom limit
                // and, once a collapsed top is known, more than that margin above it too.
                boolean drag = (top < maxTop - mSnapThreshold)
                        && (mCollapsedTop <= 0
                        || (top < mCollapsedTop - mSnapThreshold));
                if (drag || Math.abs(dy) > mVelocityThreshold) {
                    mSettled = false;
                } else {
                    // A slow move near the bottom records the collapsed top and treats the drawer
                    // as collapsed.
                    mCollapsedTop = maxTop;
                    mExpanded = false;
                    updateSwitcherVisibility(mExpanded);
                }
            }
        }
    }

    public WiFiListDrawerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setupDragHelper();
    }

    public WiFiListDrawerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setupDragHelper();
    }

    public WiFiListDrawerView(Context context) {
        super(context);

        setupDragHelper();
    }

    private void setupDragHelper() {
        // Sensitivity 1.0 keeps the helper's normal touch slop. The snap margin comes from the
        // padding_large dimension.
        mDragHelper = ViewDragHelper.create(this, 1.0f, new DragCallback());

        mSnapThreshold = ResourceUtils.getDimensionPixelOffset(R.dimen.padding_large);
        mVelocityThreshold = 10;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // 拖拽视图
        mDragView = getChildAt(0);
        // 切换器
        mSwitcherView = (TextView) mDragView.findViewById(R.id.wifi_list_switcher);
        mSwitcherOffView = (ImageView) mDragView.findViewById(R.id.wifi_list_switcher_off);

        // Before the first layout this height is 0, so getDragHeight retries later.
        mDragHeight = mSwitcherView.getHeight();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return mDragHelper.shouldInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mDragHelper.processTouchEvent(event);
        // Every event reaches the helper, but it is reported handled only inside the visible
        // switcher. A gesture whose down event lands elsewhere is not consumed, so its later
        // events are not delivered here.
        return isTouchOnSwitcher(event);
    }

    private boolean isTouchOnSwitcher(MotionEvent event) {
        Rect rect = new Rect();
        // Compares raw screen coordinates with whichever switcher view is visible. When both are
        // GONE because dragging is locked, no touch matches.
        if (mSwitcherView.getVisibility() == VISIBLE) {
            mSwitcherView.getGlobalVisibleRect(rect);
            if (rect.contains((int) event.getRawX(), (int) event.getRawY())) {
                return true;
            }
        } else if (mSwitcherOffView.getVisibility() == VISIBLE) {
            mSwitcherOffView.getGlobalVisibleRect(rect);
            if (rect.contains((int) event.getRawX(), (int) event.getRawY())) {
                return true;
            }
        }
        return false;
    }

    private void updateSwitcherVisibility(boolean expanded) {
        // mSettled is reset even while locked, and a lock leaves both switchers GONE.
        mSettled = true;
        if (mDragLocked) {
            return;
        }
        if (expanded) {
            mSwitcherView.setVisibility(GONE);
            mSwitcherOffView.setVisibility(VISIBLE);
        } else {
            mSwitcherView.setVisibility(VISIBLE);
            mSwitcherOffView.setVisibility(GONE);

            // The first collapsed update after the drag height becomes known places the drag view
            // at the bottom again, which onLayout could not do while the height was 0.
            if (!mDragHeightCached && getDragHeight() > 0) {
                layoutDragView(getLeft(), getRight(), getBottom());
            }
        }
    }

    public void setDragVisibility(int visibility) {
        if (mDragHelper == null || mSwitcherView == null
                || mSwitcherOffView == null) {
            return;
        }
        // Only VISIBLE and GONE are handled; other values such as INVISIBLE do nothing.
        switch (visibility) {
            case VISIBLE:
                mDragLocked = false;
                updateSwitcherVisibility(mExpanded);
                break;
            case GONE:
                mDragLocked = true;
                mSwitcherView.setVisibility(visibility);
                mSwitcherOffView.setVisibility(visibility);
                break;
        }
    }

    public boolean isExpanded() {
        return mExpanded;
    }

    public void setExpanded(boolean expanded) {
        if (mDragHelper == null || mDragView == null) {
            return;
        }
        mExpanded = expanded;
        if (expanded) {
            expandAnimated();
        } else {
            collapseAnimated();
        }
    }

    private void expandAnimated() {
        // computeScroll keeps calling ViewCompat.postInvalidateOnAnimation while mDragHelper.continueSettling(true) returns true.
        if (mDragHelper.smoothSlideViewTo(mDragView, 0, 0)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private void collapseAnimated() {
        // The collapsed top is the layout height minus the strip, for example 1000 - 100 = 900.
        mCollapsedTop = this.getHeight() - getDragHeight();
        if (mDragHelper.smoothSlideViewTo(mDragView, 0, mCollapsedTop)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public void computeScroll() {
        // Advances the slide started by smoothSlideViewTo and schedules another frame until it
        // ends.
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        layoutDragView(l, r, b);
    }

    private void layoutDragView(int l, int r, int b) {
        // Only the collapsed state is placed here. When expanded, the position left by the helper
        // stays.
        if (!mExpanded) {
            int dragHeight = getDragHeight();
            if (dragHeight > 0) {
                mDragHeightCached = true;
            }
            // With b = 1000 and a drag height of 100, the view spans 900 to 1900, so its height
            // stays b and only its top strip lies above the bottom edge.
            mDragView.layout(l, b - dragHeight, r, b + b - dragHeight);
        }
    }

    private int getDragHeight() {
        // A positive height is cached, and with no switcher bound yet this returns 0. If the
        // switcher has no layout height yet, its measured height-and-state value is returned
        // without caching.
        if (mDragHeight > 0 || mSwitcherView == null) {
            return mDragHeight;
        }
        mDragHeight = mSwitcherView.getHeight();
        if (mDragHeight <= 0) {
            return mSwitcherView.getMeasuredHeightAndState();
        }
        return mDragHeight;
    }
}
