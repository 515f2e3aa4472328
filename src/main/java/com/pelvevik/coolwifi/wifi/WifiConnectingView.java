/*
 * Draws an animated connecting indicator made of three bitmaps: a left icon, a right icon and a
 * center icon, joined by a horizontal line that a highlight bitmap sits on. When advance finds the
 * highlight's right edge within 15dp before the horizontal center, it switches to rotating mode.
 * In that mode the center icon spins and up to two fading rings expand around it until a full turn
 * completes. ConnectingHandler receives MSG_START and MSG_ROTATE and can reach the package-visible
 * fields highlightX, travelRange, stepSize and handler. Layout values are computed from the view
 * size in updateLayout, and onDraw recomputes them if it runs before a size is known.
 */
package com.pelvevik.coolwifi.wifi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.pelvevik.android.util.DisplayUtils;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.util.ImageUtils;
import com.pelvevik.coolwifi.util.ResourceUtils;

/**
 * Displays a bitmap animation which represents a WiFi connecting process.
 */
class WifiConnectingView extends View {

    /**
     * Pixels taken off each ring's radius, so a ring begins slightly inside the base radius.
     */
    private static final int RING_INSET = 12;
    private static final int PHASE_STEP = 250;

    private static final int DURATION_SHORT = 500;
    private static final float MIN_ANGLE = 0f;
    private static final float FULL_ANGLE = 360f;
    private static final float HIGHLIGHT_START_OFFSET = 50;
    /**
     * Number of draw passes each ring lives for; its counter runs from 0 up to this value and then
     * the ring is no longer drawn.
     */
    private static final int MAX_STEPS = 36;
    private static final int LINE_WIDTH = 4;
    private static final int TOP_OFFSET = 25;
    private static final int MIN_ALPHA = 0;
    private static final int MAX_ALPHA = 127;
    /**
     * Alpha lost per step; 127 / 36 = 3.5277..., so a ring fades from MAX_ALPHA to near 0 over
     * MAX_STEPS draws.
     */
    private static final float ALPHA_STEP = 3.5277777f;

    /**
     * Degrees added to the center icon per advance while rotating; about 31 advances take
     * rotationAngle past 360.
     */
    private static final float ANGLE_STEP = 11.612904f;
    private static final long ROTATE_DURATION = DURATION_SHORT;
    private static final int DEFAULT_HEIGHT = 50;
    private static final int LINE_COLOR = ResourceUtils.getColor(R.color.wifi_connecting_line);
    private static final int HIGHLIGHT_COLOR = ResourceUtils.getColor(R.color.wifi_smart_connect_color);
    private static final int TEXT_COLOR = ResourceUtils.getColor(R.color.speed_test_prepare_text);
    private static final int TEXT_SIZE = ResourceUtils.getDimensionPixelSize(R.dimen.text_size_extra_small);

    private static final int MSG_ROTATE = 0;
    private static final int MSG_START = 1;

    private static final long START_DELAY = ROTATE_DURATION;
    private static final long NO_DELAY = 0L;
    private static final long FRAME_DELAY = 16L;
    private static final long TIMEOUT = 2000L;

    private Paint linePaint;
    private Paint textPaint;
    private Paint ringPaint;

    private Bitmap leftBitmap;
    private Bitmap rightBitmap;
    private Bitmap centerBitmap;
    private BitmapDrawable centerDrawable;
    private Bitmap highlightBitmap;

    /**
     * Cached view size, set only by updateLayout; zero means the layout values have not been
     * computed yet.
     */
    int width;
    private int height;

    private int leftWidth;
    private int centerWidth;
    private int highlightWidth;

    private int drawLeft;
    private int drawTop;
    private int drawRight;
    private int drawBottom;

    private float hitRange;
    /**
     * Horizontal position of the highlight bitmap; stop resets it to travelRange - 50, and advance
     * compares its right edge with the view's horizontal center.
     */
    float highlightX;
    float travelRange;
    float stepSize;

    private float centerX;
    private float centerY;
    private float rightX;

    private float lineY;
    private float pivotX;
    private float pivotY;

    private float textX;
    private float textY;

    private float rotationAngle = 0f;
    private float radiusStep;
    private int baseRingRadius;
    private int strokeWidth;
    private int minRingRadius;

    /**
     * Per-ring step counters; a negative value delays that ring, because drawRingCircle skips
     * negative steps while drawRing still increments them.
     */
    private int[] ringAlphas = new int[2];
    /**
     * Holds half the view width and half the view height, which are used to size the rings.
     */
    private int[] centerPoint = new int[2];

    private String statusText = ResourceUtils.getString(R.string.wifi_is_connecting);
    Handler handler = new ConnectingHandler(this);
    private boolean rotating = false;
    private int ringRadius;

    public WifiConnectingView(Context context) {
        super(context);
        init();
    }

    public WifiConnectingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WifiConnectingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(LINE_COLOR);
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setStrokeWidth(LINE_WIDTH);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(TEXT_COLOR);
        textPaint.setTextSize(TEXT_SIZE);

        ringPaint = new Paint();
        ringPaint.setColor(HIGHLIGHT_COLOR);
        ringPaint.setAntiAlias(true);
        ringPaint.setStyle(Paint.Style.STROKE);

        leftBitmap = loadBitmap(R.drawable.ic_wifi_connecting_left);
        rightBitmap = loadBitmap(R.drawable.ic_wifi_connecting_right);
        centerBitmap = loadBitmap(R.drawable.ic_wifi_connecting_center);
        centerDrawable = new BitmapDrawable(getResources(), centerBitmap);

        highlightBitmap = loadBitmap(R.drawable.ic_wifi_connecting_high_light);
        resetRingAlphas();
        hitRange = DisplayUtils.dip2px(getContext(), 15.0F);

        leftWidth = leftBitmap.getWidth();
        centerWidth = centerBitmap.getWidth();
        highlightWidth = highlightBitmap.getWidth();
        // Largest radius a ring may have, used as a cap in drawRingCircle.
        minRingRadius = (centerWidth / 2) + TOP_OFFSET - LINE_WIDTH / 2;
        travelRange = leftWidth - highlightWidth;
        // The left bitmap's width also serves as its height, so lineY is the vertical middle of
        // the icons drawn at TOP_OFFSET.
        lineY = (leftWidth / 2) + TOP_OFFSET;
        centerY = (leftWidth - centerWidth) / 2 + TOP_OFFSET;

        // The text baseline sits at twice the icon size, below the icon row.
        textY = leftWidth * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = MeasureSpec.getSize(widthMeasureSpec);

        // The height is always 50dp, whatever height the parent offers; only the offered width is
        // taken.
        setMeasuredDimension(w, DisplayUtils.dip2px(getContext(), DEFAULT_HEIGHT));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Layout and text position are recomputed only when the size really changed.
        if (w != oldw || h != oldh) {
            updateLayout();
            updateTextPosition();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Covers a draw that runs before onSizeChanged has filled the cached size.
        if (this.width == 0 || this.height == 0) {
            updateLayout();
        }
        drawCenterLine(canvas);
        drawBitmaps(canvas);
        drawText(canvas);
    }

    private void drawCenterLine(Canvas canvas) {
        canvas.drawLine(0, lineY, width, lineY, linePaint);
    }

    private void drawBitmaps(Canvas canvas) {
        // The highlight is drawn first, so the icons are painted over it; its top sits one pixel
        // above the line.
        canvas.drawBitmap(highlightBitmap, highlightX, lineY - 1, null);
        canvas.drawBitmap(leftBitmap, 0, TOP_OFFSET, null);
        canvas.drawBitmap(rightBitmap, rightX, TOP_OFFSET, null);

        if (rotating) {
            drawRing(canvas);
        } else {
            canvas.drawBitmap(centerBitmap, centerX, centerY, null);
        }
    }

    private void drawText(Canvas canvas) {
        // A textX of 0 is treated as "not yet measured", so the text is centered on first draw.
        if (textX == 0) {
            updateTextPosition();
        }
        canvas.drawText(statusText, textX, textY, textPaint);
    }

    private void drawRing(Canvas canvas) {
        // The rotation is confined between save and restore, so the rings and the text after it
        // are drawn unrotated.
        canvas.save();
        canvas.rotate(rotationAngle, pivotX, pivotY);
        centerDrawable.setBounds(drawLeft, drawTop, drawRight, drawBottom);
        centerDrawable.draw(canvas);
        canvas.restore();

        for (int i = 0, l = ringAlphas.length; i < l; i++) {
            // Each counter is advanced once per draw pass, so the rings expand only while the view
            // keeps being invalidated; resetRingAlphas restarts them.
            if (ringAlphas[i] < MAX_STEPS) {
                drawRingCircle(canvas, ringAlphas[i], pivotX, pivotY);
                ringAlphas[i]++;
            }
        }
    }

    private void drawRingCircle(Canvas canvas, int steps, float centerX, float centerY) {
        if (steps < 0) {
            return;
        }

        // The stroke widens by radiusStep per step on top of LINE_WIDTH, and the radius grows by
        // half the stroke, less RING_INSET. For a base radius of 37 (view height 150px), step 0
        // gives stroke 4, radius 27 and alpha 127. Step 35 gives stroke 39, radius 44 and alpha 4,
        // before the minRingRadius cap applies.
        strokeWidth = (int) (radiusStep * steps);
        ringRadius = baseRingRadius;
        strokeWidth = (strokeWidth + LINE_WIDTH);
        ringRadius = ringRadius + strokeWidth / 2 - RING_INSET;
        ringPaint.setStrokeWidth(strokeWidth);
        ringPaint.setAlpha(MAX_ALPHA - (int) (ALPHA_STEP * steps));
        ringRadius = (ringRadius > minRingRadius) ? minRingRadius : ringRadius;
        canvas.drawCircle(centerX, centerY, ringRadius, ringPaint);
    }

    private void updateLayout() {
        width = getWidth();
        height = getHeight();
        // Spreads the width not covered by travelRange over 125 steps.
        stepSize = (width - travelRange) / 125.0F;
        pivotX = width / 2;
        pivotY = (leftWidth / 2) + TOP_OFFSET;
        rightX = (width - leftWidth);
        centerX = (width - centerWidth) / 2;

        drawLeft = (width - centerWidth) / 2;
        drawTop = (leftWidth - centerWidth) / 2 + TOP_OFFSET;
        drawRight = (width + centerWidth) / 2;
        drawBottom = (leftWidth + centerWidth) / 2 + TOP_OFFSET;
        centerPoint[0] = width / 2;
        centerPoint[1] = height / 2;

        // The base ring radius is half the shorter of the half-width and the half-height;
        // radiusStep splits it over MAX_STEPS so that a ring's stroke grows by about the base
        // radius across its life.
        baseRingRadius = (centerPoint[0] > centerPoint[1]) ? centerPoint[1] : centerPoint[0];
        baseRingRadius /= 2;
        radiusStep = baseRingRadius / (float) MAX_STEPS;
    }

    private void updateTextPosition() {
        textX = (width - textPaint.measureText(statusText)) / 2;
    }

    void start() {
        // Stopping first clears any queued messages and resets the highlight, so a second start
        // restarts the animation instead of running it twice.
        stop();
        handler.sendEmptyMessageDelayed(MSG_START, NO_DELAY);
    }

    void stop() {
        rotating = false;
        highlightX = travelRange - HIGHLIGHT_START_OFFSET;
        if (handler != null) {
            // Removes every pending message and runnable on this handler, not only MSG_START and
            // MSG_ROTATE.
            handler.removeCallbacksAndMessages(null);
        }
    }

    void advance() {
        // While rotating, the angle grows until it reaches 360, then resets to 0 and rotation
        // ends; the ring counters are not reset here.
        if (rotating) {
            if (rotationAngle >= FULL_ANGLE) {
                rotationAngle = MIN_ANGLE;
                rotating = false;
            } else {
                rotationAngle += ANGLE_STEP;
            }
        } else {
            // diff is the gap from the highlight's right edge to the center; rotation starts only
            // when the edge is between 0 and hitRange (15dp) before the center, so a highlight
            // already past the center does not trigger it.
            float diff = width / 2 - (highlightX + highlightWidth);
            if (diff >= 0 && diff <= hitRange) {
                rotating = true;
                handler.sendEmptyMessage(MSG_ROTATE);
            }
        }
    }

    final void resetRingAlphas() {
        for (int i = 0, l = ringAlphas.length; i < l; i++) {
            // Staggers the rings: ring 0 starts at step 0, ring 1 at (int)(-250 * 0.072) = -18, so
            // the second ring appears 18 draws after the first.
            ringAlphas[i] = (int) (i * (-PHASE_STEP) * 0.072F);
        }
    }

    void setText(String text) {
        // Null or empty text is ignored, so the previous label stays.
        if (!TextUtils.isEmpty(text)) {
            statusText = text;
            updateTextPosition();
            invalidate();
        }
    }

    void setTextResource(int resId) {
        if (resId != 0) {
            statusText = ResourceUtils.getString(resId);
            updateTextPosition();
            invalidate();
        }
    }

    void setLeftBitmap(Bitmap bitmap) {
        // The bitmap setters ignore null bitmaps and zero resource ids; they only trigger a redraw
        // and leave the cached widths and positions unchanged.
        if (bitmap != null) {
            leftBitmap = bitmap;
            invalidate();
        }
    }

    void setLeftBitmapRes(int resId) {
        if (resId != 0) {
            leftBitmap = loadBitmap(resId);
            invalidate();
        }
    }

    void setHighlightBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            highlightBitmap = bitmap;
            invalidate();
        }
    }

    void setHighlightBitmapRes(int resId) {
        if (resId != 0) {
            highlightBitmap = loadBitmap(resId);
            invalidate();
        }
    }

    void setCenterBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            centerBitmap = bitmap;
            invalidate();
        }
    }

    void setCenterBitmapRes(int resId) {
        if (resId != 0) {
            centerBitmap = loadBitmap(resId);
            invalidate();
        }
    }

    void setHighlightBitmap2(Bitmap bitmap) {
        if (bitmap != null) {
            highlightBitmap = bitmap;
            invalidate();
        }
    }

    void setHighlightBitmapRes2(int resId) {
        if (resId != 0) {
            highlightBitmap = loadBitmap(resId);
            invalidate();
        }
    }

    private Bitmap loadBitmap(int resId) {
        return ImageUtils.decodeResource(getContext(), resId);
    }
}
