/*
 * Viewfinder that centres a scan frame in the view and animates a horizontal line stepping down
 * through it, with an optional tip view drawn just above the frame. ViewfinderBase calls
 * computeFrame on layout changes and the draw hooks on every redraw.
 */
package com.pelvevik.coolwifi.barcode;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import com.pelvevik.android.util.DisplayUtils;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.util.ResourceUtils;

public class LaserViewfinderView extends ViewfinderBase {
    private static final float FRAME_RATIO =  0.7f;
    private  Path laserPath = new Path();

    private final int laserColor;
    private final int laserLineWidth;
    private final int laserLineMargin;
    /**
     * Offset of the line below the frame's inner top; kept between draws so the line advances one
     * step per redraw.
     */
    private int laserPosition = 0;
    private final Paint laserPaint;

    private final int tipBottomMargin;
    public LaserViewfinderView(Context context) {
        super(context);
        laserColor = ResourceUtils.getColor(R.color.viewfinder_laser);
        laserLineWidth = ResourceUtils.getDimenPixelSize(R.dimen.barcode_scan_line_width);
        laserLineMargin = ResourceUtils.getDimenPixelSize(R.dimen.barcode_scan_line_margin);

        int width = DisplayUtils.getScreenWidth(context);
        // Screens 320 wide or narrower use a fixed 5 px gap under the tip instead of the dimension
        // resource.
        if (width <= 320) {
            tipBottomMargin = 5;
        } else {
            tipBottomMargin = ResourceUtils.getDimenPixelSize(
                    R.dimen.barcode_scanner_center_text_bottom_margin);
        }
        laserPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        laserPaint.setDither(true);
        laserPaint.setStyle(Paint.Style.STROKE);
        laserPaint.setColor(laserColor);
        laserPaint.setStrokeWidth(laserLineWidth);
    }

    @Override
    protected void computeFrame(int left, int top, int right, int bottom, Rect frame) {
        int width = right - left;
        int height = bottom - top;

        int frameWidth = (int) (FRAME_RATIO * width);
        // Clamp between the minimum and maximum size
        if (frameWidth < MIN_WIDTH) {
            frameWidth = MIN_WIDTH;
        } else if (frameWidth > MAX_WIDTH) {
            frameWidth = MAX_WIDTH;
        }

        int frameHeight = (int) (FRAME_RATIO * height);
        // Capping height at the width keeps the frame no taller than it is wide.
        frameHeight = Math.min(frameWidth, frameHeight);
        // Clamp between the minimum and maximum size
        if (frameHeight < MIN_HEIGHT) {
            frameHeight = MIN_HEIGHT;
        } else if (frameHeight > MAX_HEIGHT) {
            frameHeight = MAX_HEIGHT;
        }

        int frameLeft = (width - frameWidth) / 2;
        int frameTop = (height - frameHeight) / 2;
        // Coordinates are relative to the view, since only its width and height are used.
        frame.set(frameLeft, frameTop, frameLeft + frameWidth, frameTop + frameHeight);
    }

    @Override
    protected  void drawLaser(Canvas canvas) {
        Rect frame = framingRect;

        if (frame == null || frame.isEmpty()) {
            return;
        }
        final int left = frame.left + laserLineMargin;
        final int right = frame.right - laserLineMargin;
        final int laserTop = frame.top + laserLineMargin;
        // Travel distance of the line inside the margins; the frame is at least MIN_HEIGHT tall,
        // so this stays positive while the margin is below half of that.
        final int length = frame.height() - laserLineMargin * 2;

        // Steps by one line width and wraps to zero: with length 400 and width 6 the line goes 6,
        // 12 … 396, then 0.
        laserPosition = (laserPosition + laserLineWidth) % length;

        laserPath.rewind();
        laserPath.moveTo(left, laserTop + laserPosition);
        laserPath.lineTo(right, laserTop + laserPosition);
        canvas.drawPath(laserPath, laserPaint);
    }

    @Override
    protected void drawScanTip(Canvas canvas) {
        if (scanTipView != null) {
            canvas.save();
            int bottom = scanTipView.getMeasuredHeight();
            // Shifts the canvas so the tip view's bottom sits tipBottomMargin above the frame's
            // top edge.
            canvas.translate(0, framingRect.top - bottom - tipBottomMargin);
            scanTipView.draw(canvas);
            canvas.restore();
        }
    }
}
