/*
 * Builds the base header for pull-to-refresh: it keeps the view that a subclass returns from
 * createContentView, reports that view's height as the header size, and prepares two arrow
 * rotations that subclasses play on their state changes. createLoadingView stores the subclass
 * view in contentView, and getContentSize reads it back. The constructors build the two animations
 * after the base constructor returns, so they are ready for the subclass constructors and the
 * state hooks that follow.
 */
package com.pelvevik.coolwifi.ui.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import com.pelvevik.android.widget.pullrefresh.LoadingLayout;
import com.pelvevik.coolwifi.R;

public abstract class AbsHeadLoadingLayout extends LoadingLayout {

    /**
     * Length in milliseconds of both arrow rotations.
     */
    private static final int ANIMATION_DURATION = 120;

    protected Animation flipAnimation;
    protected Animation reverseFlipAnimation;

    private View contentView;

    public AbsHeadLoadingLayout(Context context) {
        super(context);
        initAnimations(context);
    }

    public AbsHeadLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimations(context);
    }

    @Override
    public int getContentSize() {
        // Falls back step by step. The laid-out height comes first; before the first layout pass
        // it is 0, so the measured height is used next. If that is also 0, or contentView was
        // never created, the pullrefresh_content_height dimension is returned.
        int size = 0;
        if (contentView != null) {
            size = contentView.getHeight();
            if (size <= 0) {
                size = contentView.getMeasuredHeight();
            }
        }
        if (size <= 0) {
            size = getResources().getDimensionPixelSize(R.dimen.pullrefresh_content_height);
        }
        return size;
    }

    @Override
    protected View createLoadingView(Context context, AttributeSet attrs) {
        contentView = createContentView(context, attrs);
        return contentView;
    }

    private void initAnimations(Context context) {
        // Turns the view half a turn, from 0 to -180 degrees, about its own centre (pivot 0.5 of
        // its width and height). With fill-after set, the arrow stays flipped once the 120 ms run
        // ends.
        flipAnimation = new RotateAnimation(0, -180,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        flipAnimation.setDuration(ANIMATION_DURATION);
        flipAnimation.setFillAfter(true);

        // Undoes the flip by rotating from -180 back to 0, with the same pivot, duration and
        // fill-after.
        reverseFlipAnimation = new RotateAnimation(-180, 0,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        reverseFlipAnimation.setDuration(ANIMATION_DURATION);
        reverseFlipAnimation.setFillAfter(true);
    }

    /**
     * Subclasses inflate their header content here; createLoadingView passes the result on and
     * keeps it for size measuring.
     */
    protected abstract View createContentView(Context context, AttributeSet attrs);
}
