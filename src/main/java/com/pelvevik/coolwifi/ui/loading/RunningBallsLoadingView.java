/*
 * Draws a row of balls that each cross the view from left to right. Each ball grows and fades in
 * until halfway across, then shrinks and fades out. Each ball has a frame offset, and the offsets
 * are staggered so the balls start one after another. onDraw advances every offset by one and
 * schedules itself roughly every frameDelay ms while running is true. Size, color, spacing,
 * duration and count come from XML attributes, with setters that rebuild the offsets.
 */
package com.pelvevik.coolwifi.ui.loading;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.pelvevik.android.util.DisplayUtils;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.util.ResourceUtils;

public class RunningBallsLoadingView extends View {

    private static final int MIN_ALPHA = 0;
    private static final int MAX_ALPHA = 255;

    /**
     * Per-ball frame index in 0..frameCount-1. A negative value is a start delay: the ball is not
     * drawn until it counts up to 0.
     */
    private int[] ballOffsets;
    /**
     * Delay in milliseconds between one ball's start and the next.
     */
    private int ballInterval = 120;
    /**
     * Time in milliseconds for one ball to cross the view.
     */
    private int duration = 800;
    private int frameCount = 48;
    private Paint ballPaint;
    private AccelerateDecelerateInterpolator accelerateDecelerateInterpolator;
    private AccelerateInterpolator accelerateInterpolator;
    private DecelerateInterpolator decelerateInterpolator;
    private int minRadius;
    private int maxRadius;
    /**
     * Delay between frames; 800 / 48 = 16 ms.
     */
    private int frameDelay = duration / frameCount;
    private boolean running = false;

    public RunningBallsLoadingView(Context context) {
        this(context, null);
    }

    public RunningBallsLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RunningBallsLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    /**
     * Order matters: the count is applied last, so resetOffsets uses the final interval and
     * duration. A color of 0 is treated as unset and replaced by the default. Radius, interval,
     * duration and count are used only when above 0.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        initInterpolators(context);
        setBallMinRadius(DisplayUtils.dpToPx(context, 1.0F));
        int defaultBallColor = ResourceUtils.getColor(R.color.fill_circle_progress_bg_color);
        int ballColor = defaultBallColor;
        int ballNum = 3;
        if (attrs != null) {
            TypedArray a = context
                    .obtainStyledAttributes(attrs, R.styleable.RunningBallsLoadingView, 0, 0);
            ballColor = a.getColor(0, 0);
            if (ballColor == 0) {
                ballColor = defaultBallColor;
            }
            int ballRadius = a.getDimensionPixelSize(1, 0);
            if (ballRadius > 0) {
                setBallMinRadius(ballRadius);
            }
            int interval = a.getInteger(2, 0);
            if (interval > 0) {
                ballInterval = interval;
            }
            int ballDuration = a.getInteger(3, 0);
            if (ballDuration > 0) {
                duration = ballDuration;
                frameDelay = duration / frameCount;
            }
            int num = a.getInteger(4, 0);
            if (num > 0) {
                ballNum = num;
            }
            a.recycle();
        }
        setBallCount(ballNum);
        initPaint(ballColor);
    }

    private void initInterpolators(Context context) {
        accelerateDecelerateInterpolator =
                new AccelerateDecelerateInterpolator(context, null);
        accelerateInterpolator = new AccelerateInterpolator(context, null);
        decelerateInterpolator = new DecelerateInterpolator(context, null);
    }

    private void initPaint(int color) {
        ballPaint = new Paint();
        ballPaint.setColor(color);
        ballPaint.setAntiAlias(true);
    }

    /**
     * frameInterval is frames per millisecond: 48 / 800 = 0.06. With a 120 ms interval, the
     * offsets are 0, -7 (from -7.2) and -14 (from -14.4), so each ball starts about 7 frames after
     * the one before.
     */
    private void resetOffsets() {
        final float frameInterval = (float) frameCount / duration;
        for (int i = 0, size = ballOffsets.length; i < size; i++) {
            ballOffsets[i] = (int) (-ballInterval * i * frameInterval);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // When running is false, nothing is drawn and no redraw is scheduled, so the loop stops.
        if (running) {
            long startTime = SystemClock.currentThreadTimeMillis();
            for (int i = 0, size = ballOffsets.length; i < size; i++) {
                // An offset of 48 wraps to 0, so each ball loops over frames 0..47. Negative
                // offsets only count up here and are not drawn.
                if (ballOffsets[i] >= frameCount) {
                    ballOffsets[i] = 0;
                }
                drawBall(canvas, ballOffsets[i]);
                ballOffsets[i]++;
            }
            long enoughCost = SystemClock.currentThreadTimeMillis() - startTime;
            // Thread CPU time spent drawing is taken off the delay, to keep each frame near
            // frameDelay.
            postInvalidateDelayed(frameDelay - enoughCost);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // A view inflated from XML starts animating at once, without a setAnimating call.
        running = true;
        postInvalidate();
    }

    private void drawBall(Canvas canvas, int offset) {
        if (offset < 0) {
            return;
        }
        // x follows an accelerate-decelerate curve across the full width. Radius and alpha go up
        // to the midpoint and back down, because DecelerateInterpolator's 1 − (1 − t)² falls again
        // when t > 1. Examples: offset 12 gives progress 0.25, 0.5² = 0.25 and alpha 63. Offset 24
        // gives full size and alpha 255. Offset 36 gives 1 − 0.5² = 0.75 and alpha 191.
        final float progress = (float) offset / frameCount;
        int cx = (int) (getWidth() * accelerateDecelerateInterpolator.getInterpolation(progress));
        // Every ball shares this vertical position, raised by half the minimum radius.
        int cy = (getHeight() / 2) - (minRadius / 2);
        int radius = minRadius;
        int alpha = MIN_ALPHA;
        if (progress > 0.5) {
            radius += (int) (decelerateInterpolator.getInterpolation(progress * 2)
                    * (maxRadius - minRadius));
            alpha += (int) (decelerateInterpolator.getInterpolation(progress * 2) * MAX_ALPHA);
        } else {
            radius += (int) (accelerateInterpolator.getInterpolation(progress * 2)
                    * (maxRadius - minRadius));
            alpha += (int) (accelerateInterpolator.getInterpolation(progress * 2) * MAX_ALPHA);
        }
        // Alpha is set on every draw, so it overrides any alpha that came with setBallColor's
        // color.
        ballPaint.setAlpha(alpha);
        canvas.drawCircle(cx, cy, radius, ballPaint);
    }

    public void setBallColor(int color) {
        ballPaint.setColor(color);
    }

    /**
     * Recomputes the frame delay and resets every offset, so all balls restart their stagger.
     */
    public void setBallDuration(int duration) {
        this.duration = duration;
        this.frameDelay = this.duration / frameCount;
        resetOffsets();
    }

    public void setBallInterval(int interval) {
        this.ballInterval = interval;
        resetOffsets();
    }

    public void setBallCount(int count) {
        // Replaces the array, so every ball restarts from its staggered offset.
        ballOffsets = new int[count];
        resetOffsets();
    }

    public void setBallMinRadius(int radius) {
        minRadius = radius;
        // The largest ball is always four times the smallest; with the 1 dp default, that is 4 dp.
        maxRadius = minRadius * 4;
    }

    public void setAnimating(boolean animate) {
        // The offsets are reset even when the state does not change, and a redraw is posted only
        // when going from stopped to running.
        resetOffsets();
        if (running != animate) {
            running = animate;
            if (animate) {
                postInvalidate();
            }
        }
    }

    public void start() {
        // Unlike setAnimating, start keeps the current offsets, so the balls carry on from where
        // they stopped.
        if (!running) {
            running = true;
            postInvalidate();
        }
    }

    public void stop() {
        if (running) {
            running = false;
        }
    }

    public boolean isAnimating() {
        return running;
    }

}
