/*
 * Base view for the scanner overlay: it darkens everything outside framingRect, draws the frame
 * drawable over it and leaves sizing the rect and drawing the laser and tip to subclasses. onDraw
 * schedules another redraw every FRAME_DELAY_MS, so the animation runs as long as the view keeps
 * being drawn.
 */
package com.pelvevik.coolwifi.barcode;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.util.ResourceUtils;

public abstract class ViewfinderBase extends View {
    protected static final boolean DEBUG = false;
    protected static final String TAG = "ViewfinderView";
    protected static final long FRAME_DELAY_MS = 60;

    /**
     * Pixel limits that subclasses apply when sizing the frame.
     */
    protected static final int MIN_WIDTH = 175;
    protected static final int MIN_HEIGHT = 175;
    protected static final int MAX_WIDTH = 600;
    protected static final int MAX_HEIGHT = 600;

    protected View scanTipView;
    /**
     * Filled in place by computeFrame; empty until the first layout.
     */
    protected Rect framingRect = new Rect();

    private final Paint maskPaint;
    Drawable frameDrawable;

    public ViewfinderBase(Context context) {
        super(context);
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setColor(ResourceUtils.getColor(R.color.viewfinder_mask));
        frameDrawable = ResourceUtils.getDrawable(R.drawable.barcode_scan_frame);
    }

    public void setScanTipView(View scanTipView) {
        this.scanTipView = scanTipView;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Recomputed only when the bounds change; otherwise the same rect is reused on every draw.
        if (changed) {
            computeFrame(left, top, right, bottom, framingRect);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Mask and frame go first so the laser and tip are drawn on top of them.
        drawMask(canvas);
        drawFrame(canvas);
        drawLaser(canvas);
        drawScanTip(canvas);
        // Schedules the next frame about 60 ms later, roughly 16 redraws per second.
        postInvalidateDelayed(FRAME_DELAY_MS);
    }

    protected void drawMask(Canvas canvas) {
        Rect frame = framingRect;
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // Draw the exterior (i.e. outside the framing rect) darkened
        canvas.drawRect(0, 0, width, frame.top, maskPaint);
        // The side strips span only the frame's height, so the four rectangles cover the outside
        // without overlapping.
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, maskPaint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, maskPaint);
        canvas.drawRect(0, frame.bottom, width, height, maskPaint);
    }

    protected void drawFrame(Canvas canvas) {
        Rect frame = framingRect;
        if (frameDrawable != null) {
            frameDrawable.setBounds(frame);
            frameDrawable.draw(canvas);
        }
    }

    protected abstract void computeFrame(int left, int top, int right, int bottom, Rect frame);

    /**
     * Draw a laser that slides within the frame. Should only be called from
     * {@link #onDraw(Canvas)}.
     */
    protected abstract void drawLaser(Canvas canvas);

    /**
     * Draw a tip view that placed above the frame. Should only be called from
     * {@link #onDraw(Canvas)}.
     */
    protected abstract void drawScanTip(Canvas canvas);

    /**
     * Returns the framingRect field itself, so callers see later layout changes and any change
     * they make alters what is drawn.
     */
    public Rect getPreviewRect() {
        return framingRect;
    }
}
