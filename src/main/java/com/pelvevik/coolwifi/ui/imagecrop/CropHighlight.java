/*
 * Keeps the crop rectangle in bitmap coordinates together with the matrix that maps it to the
 * screen, and caches the mapped drawRect for drawing and hit tests. A caller sets it up with
 * setup, asks getHit where a touch lands, then feeds screen-space drags to handleMotion.
 * handleMotion scales the drags into bitmap pixels, moves or grows cropRect inside the image
 * bounds, recomputes drawRect and invalidates the host view. draw dims everything outside the crop
 * when focused and outlines the crop.
 */
package com.pelvevik.coolwifi.ui.imagecrop;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

/**
 * The crop rectangle drawn over CropImageView: cropRect in bitmap coordinates, drawRect on
 * screen. Hit results: 1 outside, 2/4/8/16 the left/right/top/bottom edge, 32 inside (move).
 */
public class CropHighlight {

    public static final int GROW_NONE = 1;
    public static final int GROW_LEFT_EDGE = 2;
    public static final int GROW_RIGHT_EDGE = 4;
    public static final int GROW_TOP_EDGE = 8;
    public static final int GROW_BOTTOM_EDGE = 16;
    public static final int MOVE = 32;

    /**
     * A touch within 20 screen px of an edge counts as being on it.
     */
    private static final float HYSTERESIS = 20F;

    public enum HighlightMode { None, Move, Grow }

    final View view;
    Matrix matrix = new Matrix();
    RectF cropRect;
    Rect drawRect;
    private RectF imageRect;
    boolean focused;
    private boolean hidden;
    private boolean keepSquare;
    private HighlightMode mode = HighlightMode.None;
    private int motionEdge = GROW_NONE;
    private final Paint outlinePaint = new Paint();
    private final Paint dimPaint = new Paint();

    public CropHighlight(View view) {
        this.view = view;
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(3F);
        outlinePaint.setAntiAlias(true);
        dimPaint.setColor(0x88000000);
    }

    public void setup(Matrix m, Rect imageRect, RectF cropRect, boolean keepSquare) {
        matrix.set(m);
        this.imageRect = new RectF(imageRect);
        // Stored without copying, so handleMotion changes the caller's RectF in place.
        this.cropRect = cropRect;
        this.keepSquare = keepSquare;
        drawRect = computeLayout();
    }

    public boolean hasFocus() {
        return focused;
    }

    public void setFocus(boolean focused) {
        this.focused = focused;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setMode(HighlightMode mode) {
        if (mode != this.mode) {
            this.mode = mode;
            view.invalidate();
        }
    }

    public void setMotionEdge(int edge) {
        motionEdge = edge;
    }

    /** The crop in bitmap pixels. */
    public Rect getCropRect() {
        return new Rect((int) cropRect.left, (int) cropRect.top,
                (int) cropRect.right, (int) cropRect.bottom);
    }

    public int getHit(float x, float y) {
        Rect r = computeLayout();
        // An edge counts only if the touch also falls within the rectangle's span along that edge,
        // widened by the same margin.
        boolean verticalCheck = (y >= r.top - HYSTERESIS) && (y < r.bottom + HYSTERESIS);
        boolean horizCheck = (x >= r.left - HYSTERESIS) && (x < r.right + HYSTERESIS);
        int retval = GROW_NONE;
        if (Math.abs(r.left - x) < HYSTERESIS && verticalCheck) {
            retval |= GROW_LEFT_EDGE;
        }
        if (Math.abs(r.right - x) < HYSTERESIS && verticalCheck) {
            retval |= GROW_RIGHT_EDGE;
        }
        if (Math.abs(r.top - y) < HYSTERESIS && horizCheck) {
            retval |= GROW_TOP_EDGE;
        }
        if (Math.abs(r.bottom - y) < HYSTERESIS && horizCheck) {
            retval |= GROW_BOTTOM_EDGE;
        }
        if (retval == GROW_NONE && r.contains((int) x, (int) y)) {
            retval = MOVE;
        } else if (retval != GROW_NONE) {
            // For example, drawRect left at 100 and a touch at x 110 within the vertical span give
            // 1|2 = 3, and clearing GROW_NONE leaves 2, the left edge. A touch near a corner sets
            // two edge bits.
            retval &= ~GROW_NONE;
        }
        return retval;
    }

    /** dx, dy are screen pixels; they are turned into bitmap pixels before the crop changes. */
    public void handleMotion(int edge, float dx, float dy) {
        if (edge == GROW_NONE) {
            return;
        }
        // For example, a crop 200 bitmap px wide drawn 100 screen px wide turns a 10 px drag into
        // 20.
        dx *= cropRect.width() / drawRect.width();
        dy *= cropRect.height() / drawRect.height();
        if (edge == MOVE) {
            cropRect.offset(dx, dy);
            // After the move, these two shifts push the rectangle back inside imageRect on each
            // side it crossed, keeping its size; for example, a left of -5 shifts it right by 5.
            cropRect.offset(Math.max(0, imageRect.left - cropRect.left),
                    Math.max(0, imageRect.top - cropRect.top));
            cropRect.offset(Math.min(0, imageRect.right - cropRect.right),
                    Math.min(0, imageRect.bottom - cropRect.bottom));
        } else {
            // Dragging an edge outward gives a positive grow, so the left and top edges take the
            // negated delta. For a corner, both deltas are summed.
            float grow = ((edge & GROW_LEFT_EDGE) != 0 ? -dx : (edge & GROW_RIGHT_EDGE) != 0 ? dx : 0)
                    + ((edge & GROW_TOP_EDGE) != 0 ? -dy : (edge & GROW_BOTTOM_EDGE) != 0 ? dy : 0);
            float growX = keepSquare ? grow : (edge & (GROW_LEFT_EDGE | GROW_RIGHT_EDGE)) != 0 ? grow : 0;
            float growY = keepSquare ? grow : (edge & (GROW_TOP_EDGE | GROW_BOTTOM_EDGE)) != 0 ? grow : 0;
            RectF r = new RectF(cropRect);
            // Insetting by minus half on each axis grows both opposite sides equally, so the crop
            // stays centred. With keepSquare, the same amount applies to both axes.
            r.inset(-growX / 2F, -growY / 2F);
            // A result under 25 bitmap px on either side, or one reaching outside the image, is
            // dropped whole and leaves the crop unchanged.
            if (r.width() >= 25F && r.height() >= 25F && imageRect.contains(r)) {
                cropRect.set(r);
            }
        }
        invalidate();
        view.invalidate();
    }

    public void invalidate() {
        drawRect = computeLayout();
    }

    private Rect computeLayout() {
        RectF r = new RectF(cropRect);
        matrix.mapRect(r);
        return new Rect(Math.round(r.left), Math.round(r.top), Math.round(r.right), Math.round(r.bottom));
    }

    public void draw(Canvas canvas) {
        if (hidden) {
            return;
        }
        if (focused) {
            canvas.drawRect(0, 0, canvas.getWidth(), drawRect.top, dimPaint);
            canvas.drawRect(0, drawRect.bottom, canvas.getWidth(), canvas.getHeight(), dimPaint);
            canvas.drawRect(0, drawRect.top, drawRect.left, drawRect.bottom, dimPaint);
            canvas.drawRect(drawRect.right, drawRect.top, canvas.getWidth(), drawRect.bottom, dimPaint);
        }
        outlinePaint.setColor(mode == HighlightMode.None ? Color.WHITE : Color.YELLOW);
        canvas.drawRect(drawRect, outlinePaint);
    }
}
