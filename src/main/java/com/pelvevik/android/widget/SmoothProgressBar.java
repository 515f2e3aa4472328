package com.pelvevik.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RotateDrawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * An indeterminate progress wheel that turns smoothly while it is shown. The wheel is a rotating
 * drawable driven by its level (0..10000 = 0..360 degrees); subclasses may drive degree and the
 * level themselves.
 */
public class SmoothProgressBar extends View {
    private static final int DEGREES_PER_FRAME = 6;

    protected int degree;
    protected Drawable progressDrawable;

    public SmoothProgressBar(Context context) {
        super(context);
        init();
    }

    public SmoothProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SmoothProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        GradientDrawable ring = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{Color.WHITE, Color.TRANSPARENT});
        ring.setShape(GradientDrawable.OVAL);
        ring.setGradientType(GradientDrawable.SWEEP_GRADIENT);
        RotateDrawable rotate = new RotateDrawable();
        rotate.setDrawable(ring);
        rotate.setFromDegrees(0f);
        rotate.setToDegrees(360f);
        progressDrawable = rotate;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (progressDrawable != null) {
            progressDrawable.setBounds(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(),
                    h - getPaddingBottom());
        }
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        if (progressDrawable == null) {
            return;
        }
        progressDrawable.setLevel(degree * 10000 / 360);
        progressDrawable.draw(canvas);
        if (getVisibility() == VISIBLE) {
            degree = (degree + DEGREES_PER_FRAME) % 360;
            postInvalidateOnAnimation();
        }
    }
}
