/*
 * Draws an icon centred in the view, with rings around it that grow and fade, one frame per
 * onDraw. offsets holds each ripple's current frame: negative values count down to its start, and
 * values from 0 up to frameCount are drawn. Each animated onDraw advances them and posts the next
 * redraw frameDelay ms later, less the time spent drawing. Rings are drawn only while animating is
 * true, disableAnim is false, the window has focus and the view is enabled; otherwise only the
 * icon is drawn. A MSG_ANIM handler message is scheduled ANIM_DELAY ms ahead on attach and on
 * start, and removed on stop and on detach.
 */
package com.pelvevik.coolwifi.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.pelvevik.android.util.AndroidVersion;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.util.ResourceUtils;

public class RippleImageAnimView extends View {
    private static final int MSG_ANIM = 1;
    /**
     * Milliseconds before the MSG_ANIM message is delivered.
     */
    private static final int ANIM_DELAY = 2000;

    private static final int MAX_ALPHA = 255;
    /**
     * 255 / 2 = 127 in integer division; this is the starting opacity of a ring in fill mode.
     */
    private static final int MID_ALPHA = MAX_ALPHA / 2;

    private static final int INITIAL_VALUE = 0;

    private boolean fillAnim = true;
    private int baseStrokeWidth;
    private int circleMaxOffsetWidth = 0;
    /**
     * Both values are in milliseconds and are turned into frame counts using frameCount.
     */
    private int rippleInterval = 150;
    private int rippleDuration = 300;

    private int maxRadius;
    private int frameDelay;
    private float radiusStep;
    private int baseRadius;

    private float fillAlphaStep;
    private float strokeAlphaStep;

    private int[] offsets;

    private Drawable drawable;
    private Paint paint;

    /**
     * Number of frames in one ripple's life; every step size is derived from it.
     */
    private int frameCount = 36;

    private boolean animating = false;
    boolean loopAnim = false;
    boolean disableAnim = false;

    private Handler handler = new RippleHandler(this);

    private WindowFocusListener focusListener;

    public RippleImageAnimView(Context context) {
        this(context, null);
    }

    public RippleImageAnimView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RippleImageAnimView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    @SuppressLint("NewApi")
    private void init(Context context, AttributeSet attrs) {
        baseStrokeWidth = 10;

        // With the defaults, 300 / 36 gives 8 ms per frame (integer division). fillAlphaStep is
        // about 3.53 and strokeAlphaStep about 7.08, so the opacity nears 0 on the last frame.
        frameDelay = rippleDuration / frameCount;
        fillAlphaStep = ((float) MID_ALPHA) / frameCount;
        strokeAlphaStep = ((float) MAX_ALPHA) / frameCount;

        int rippleColor = ResourceUtils.getColor(R.color.wifi_smart_connect_color);
        setDrawableResource(R.drawable.ic_wifi_security_high);
        // Allocates offsets. This must happen before onDraw or resetOffsets read the array.
        setRippleCount(2);

        initPaint(rippleColor);

        if (AndroidVersion.hasJellyBeanMr2()) {
            // The listener exists only on API 18 and later, where ViewTreeObserver accepts
            // window-focus listeners. The attach and detach code skips it when it is null.
            focusListener = new WindowFocusListener(this);
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (drawable != null && drawable.isStateful()) {
            drawable.setState(getDrawableState());
            // A running animation redraws every frame anyway, so an extra redraw is posted only
            // when the animation is off.
            if (disableAnim || !animating) {
                postInvalidate();
            }
        }
    }

    private void initPaint(int rippleColor) {
        paint = new Paint();
        paint.setColor(rippleColor);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
    }

    // Staggers the ripples so that each one starts rippleInterval ms after the previous one.
    final void resetOffsets() {
        final int count = offsets.length;
        for (int i = 0; i < count; i++) {
            // With the defaults the factor is 36 / 300 = 0.12, so ripple 0 starts at frame 0 and
            // ripple 1 at -150 × 1 × 0.12 = -18. That means it begins 18 frames later.
            offsets[i] = (int) (-rippleInterval * i * ((float) frameCount / rippleDuration));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final long startTime = SystemClock.currentThreadTimeMillis();
        final int cx = getWidth() / 2;
        final int cy = getHeight() / 2;

        // The icon's radius is half the smaller half-size. For a 200×100 view, cx = 100 and cy =
        // 50, so baseRadius = 25.
        baseRadius = (Math.min(cx, cy)) / 2;

        if (!disableAnim && animating && hasWindowFocus() && isEnabled()) {
            // The rings grow only into the space between the icon and the view's edge. In the
            // example above, with no offset width, maxRadius = 50 − 25 = 25, giving radiusStep =
            // 25 / 36 per frame.
            maxRadius = Math.min(cx, cy) - baseRadius - circleMaxOffsetWidth;
            radiusStep = ((float) maxRadius) / frameCount;

            final int count = offsets.length;
            for (int i = 0; i < count; ++i) {
                // A finished ripple restarts at frame 0 when looping; otherwise it is skipped and
                // its offset stays where it is.
                if (offsets[i] >= frameCount) {
                    if (loopAnim) {
                        offsets[i] = INITIAL_VALUE;
                    } else {
                        continue;
                    }
                }

                drawRipple(canvas, offsets[i], cx, cy);
                // Negative offsets are incremented too, even though drawRipple draws nothing for
                // them. This is how a delayed ripple counts down to its start.
                offsets[i]++;
            }

            if (!loopAnim) {
                // Without looping, a redraw is posted for each ripple whose offset is at most
                // frameCount. Several posts can be queued in the same frame.
                for (int offset : offsets) {
                    if (offset <= frameCount) {
                        postInvalidateDelayed(frameDelay
                                - (SystemClock.currentThreadTimeMillis() - startTime));
                    }
                }
            } else {
                // The delay subtracts the drawing time: if a frame takes 3 ms against an 8 ms
                // frameDelay, the next redraw comes 5 ms later.
                postInvalidateDelayed(frameDelay
                        - (SystemClock.currentThreadTimeMillis() - startTime));
            }
        }

        // The icon is drawn last, over the rings, filling a square of side 2 × baseRadius.
        drawable.setBounds(cx - baseRadius, cy - baseRadius, cx + baseRadius, cy + baseRadius);
        drawable.draw(canvas);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Animation starts as soon as the view is inflated from XML.
        startAnim();
    }


    @Override
    public void setEnabled(boolean enabled) {
        // The animation state changes before the enabled flag; onDraw also checks isEnabled before
        // drawing rings.
        if (enabled) {
            startAnim();
        } else {
            stopAnim();
        }
        super.setEnabled(enabled);
    }

    private void drawRipple(Canvas canvas, int offset, int cx, int cy) {
        if (offset >= INITIAL_VALUE) {
            final int radius = (int) (radiusStep * offset);

            int rippleRadius = baseRadius;
            int strokeWidth;
            int alpha;

            if (fillAnim) {
                // The stroke is centred on the circle. With baseStrokeWidth 10 and radius r,
                // strokeWidth = 20 + r and the circle radius is baseRadius + r / 2. The inner edge
                // therefore stays at baseRadius − 10 while the outer edge moves out by r. Opacity
                // falls from 127.
                strokeWidth = baseStrokeWidth * 2 + radius;

                rippleRadius += (strokeWidth / 2 - baseStrokeWidth);

                alpha = MID_ALPHA - (int) (fillAlphaStep * offset);
            } else {
                // Outline mode draws a 2-px ring that moves out to baseRadius + radius, with
                // opacity falling from 255.
                strokeWidth = 2;

                rippleRadius += radius;

                alpha = MAX_ALPHA - (int) (strokeAlphaStep * offset);
            }
            paint.setStrokeWidth(strokeWidth);
            paint.setAlpha(alpha);
            canvas.drawCircle(cx, cy, rippleRadius, paint);
        }
    }

    final void scheduleFrame() {
        // Removing any pending message first keeps at most one MSG_ANIM queued.
        cancelFrame();
        handler.sendEmptyMessageDelayed(MSG_ANIM, ANIM_DELAY);
    }

    private void cancelFrame() {
        handler.removeMessages(MSG_ANIM);
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
        if (this.drawable != null && this.drawable.isStateful()) {
            this.drawable.setState(getDrawableState());
        }
        postInvalidate();
    }

    public void setDrawableResource(int resId) {
        setDrawable(ResourceUtils.getDrawable(resId));
    }

    public void setImageAlphaWidth(int width) {
        baseStrokeWidth = width;
    }

    public void setFillAnim(boolean fillAnim) {
        this.fillAnim = fillAnim;
    }

    public void setRippleColor(int rippleColor) {
        paint.setColor(rippleColor);
    }

    public void setRippleDuration(int duration) {
        this.rippleDuration = duration;
        // Only frameDelay depends on the duration. The alpha and radius steps depend on frameCount
        // alone and do not change.
        frameDelay = (int) (this.rippleDuration / frameCount);
        resetOffsets();
    }

    public void setCircleMaxOffsetWidth(int offsetWidth) {
        this.circleMaxOffsetWidth = offsetWidth;
    }

    public void setRippleInterval(int interval) {
        this.rippleInterval = interval;
        resetOffsets();
    }

    public void setRippleCount(int count) {
        offsets = new int[count];
        resetOffsets();
    }

    public void setAnimating(boolean animating) {
        // Offsets are reset on every call, even when the state does not change. The handler
        // message is not touched here.
        resetOffsets();
        if (this.animating != animating) {
            this.animating = animating;
            if (animating) {
                postInvalidate();
            }
        }
    }

    public void startAnim() {
        // The guard stops a second start from resetting the offsets of a running animation.
        if (!animating && !disableAnim) {
            animating = true;
            resetOffsets();
            postInvalidate();
            scheduleFrame();
        }
    }

    public void stopAnim() {
        if (animating) {
            animating = false;
            postInvalidate();
            cancelFrame();
        }
    }

    public boolean isAnimating() {
        return animating;
    }

    public void setLoopAnim(boolean loopAnim) {
        this.loopAnim = loopAnim;
    }

    public boolean isLoopAnim() {
        return loopAnim;
    }

    public void setDisableAnim(boolean disableAnim) {
        this.disableAnim = disableAnim;
        if (!this.disableAnim) {
            startAnim();
        } else {
            stopAnim();
        }
    }

    public boolean isDisableAnim() {
        return disableAnim;
    }

    @SuppressLint("NewApi")
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (focusListener != null) {
            getViewTreeObserver().addOnWindowFocusChangeListener(focusListener);
        }
        // The message is scheduled on attach and removed on detach, so no MSG_ANIM stays queued
        // for a detached view.
        scheduleFrame();
    }

    @SuppressLint("NewApi")
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelFrame();
        if (focusListener != null) {
            getViewTreeObserver().removeOnWindowFocusChangeListener(focusListener);
        }
    }
}
