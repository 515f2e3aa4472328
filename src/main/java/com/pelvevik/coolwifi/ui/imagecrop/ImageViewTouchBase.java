/*
 * Shows a bitmap through one image matrix: baseMatrix fits it to the view, and suppMatrix adds the
 * zoom and pan. Every change rebuilds displayMatrix as base followed by supp in applyMatrix, which
 * then fires onMatrixChanged. The fit is recomputed on each layout, and also when a bitmap is set
 * while the view already has a width. Setting a bitmap drops any earlier zoom and pan. zoomTo and
 * center end in panBy, so subclasses see the matching hooks.
 */
package com.pelvevik.coolwifi.ui.imagecrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view that fits its bitmap into the view and keeps a zoom and pan on top of that fit.
 * Subclasses follow the changes through the on* hooks.
 */
public abstract class ImageViewTouchBase extends ImageView {

    /** Fits the bitmap into the view. */
    private final Matrix baseMatrix = new Matrix();
    /** Zoom and pan on top of baseMatrix. */
    private final Matrix suppMatrix = new Matrix();
    /**
     * Holds base then supp. center maps the bitmap bounds through it to find where the image sits
     * on screen.
     */
    private final Matrix displayMatrix = new Matrix();
    private final float[] matrixValues = new float[9];

    /**
     * An empty drawable rather than null, so getBitmap() checks work before any bitmap is set.
     */
    protected BitmapDrawable displayedBitmap = new BitmapDrawable((Bitmap) null);

    public ImageViewTouchBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setImageMatrix only takes effect under ScaleType.MATRIX.
        setScaleType(ScaleType.MATRIX);
    }

    public void setImageBitmapResetBase(Bitmap bitmap) {
        displayedBitmap = new BitmapDrawable(getResources(), bitmap);
        setImageBitmap(bitmap);
        suppMatrix.reset();
        // Before the first layout the width is 0, so the fit waits for onLayout.
        if (getWidth() > 0) {
            fitBase();
            onBoundsChanged();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (displayedBitmap.getBitmap() != null) {
            fitBase();
            onBoundsChanged();
        }
    }

    private void fitBase() {
        final Bitmap bitmap = displayedBitmap.getBitmap();
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        // The fit scale is capped at 3. Example: 400x300 in a 1080x1920 view gives min(2.7, 3) and
        // min(6.4, 3), so the scale is 2.7.
        float scale = Math.min(Math.min(getWidth() / w, 3F), Math.min(getHeight() / h, 3F));
        baseMatrix.reset();
        baseMatrix.postScale(scale, scale);
        // The scaled image is centred in both directions.
        baseMatrix.postTranslate((getWidth() - w * scale) / 2F, (getHeight() - h * scale) / 2F);
        applyMatrix();
    }

    private void applyMatrix() {
        displayMatrix.set(baseMatrix);
        // supp is applied after base, so zoom centres and pans are in view pixels.
        displayMatrix.postConcat(suppMatrix);
        setImageMatrix(displayMatrix);
        onMatrixChanged();
    }

    /** The zoom on top of the fit; 1 is no zoom. */
    protected float getScale() {
        suppMatrix.getValues(matrixValues);
        // Reads only the x scale of suppMatrix, so it relies on zoom being uniform and unrotated.
        return matrixValues[Matrix.MSCALE_X];
    }

    protected void zoomTo(float scale, float centerX, float centerY, float durationMs) {
        // The factor is relative to the current zoom, which makes scale absolute: zooming to 2
        // from 1.5 posts 1.333.
        float factor = scale / getScale();
        suppMatrix.postScale(factor, factor, centerX, centerY);
        applyMatrix();
        // Re-centres after zooming so the image is not left off-centre or with gaps at the edges.
        center(true, true);
        onZoomChanged(scale, centerX, centerY);
    }

    protected void panBy(float dx, float dy) {
        suppMatrix.postTranslate(dx, dy);
        applyMatrix();
        onPanned(dx, dy);
    }

    /** Centers the image where it is smaller than the view, else closes gaps at the edges. */
    protected void center(boolean horizontal, boolean vertical) {
        final Bitmap bitmap = displayedBitmap.getBitmap();
        if (bitmap == null) {
            return;
        }
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        displayMatrix.mapRect(rect);
        float dx = 0;
        float dy = 0;
        if (horizontal) {
            dx = centerDelta(rect.left, rect.right, getWidth());
        }
        if (vertical) {
            dy = centerDelta(rect.top, rect.bottom, getHeight());
        }
        if (dx != 0 || dy != 0) {
            panBy(dx, dy);
        }
    }

    /**
     * Shift along one axis. Example in a 1000 px view: an image spanning 100..700 is narrower,
     * giving 400/2 - 100 = 100. One spanning 50..1550 gives -50. One spanning -600..900 gives 1000
     * - 900 = 100.
     */
    private static float centerDelta(float start, float end, int size) {
        if (end - start < size) {
            return (size - (end - start)) / 2F - start;
        } else if (start > 0) {
            return -start;
        } else if (end < size) {
            return size - end;
        }
        return 0;
    }

    protected void onZoomChanged(float scale, float centerX, float centerY) {
    }

    protected void onBoundsChanged() {
    }

    protected void onMatrixChanged() {
    }

    protected void onPanned(float deltaX, float deltaY) {
    }
}
