/*
 * Overlays crop highlights on a zoomable image and lets touches pick, move or resize them. Each
 * highlight holds a copy of the image matrix, which is re-copied after layout, zoom, bounds or
 * matrix changes and shifted in place on a pan, so the highlights track the image. While the
 * hosting ImageCropActivity is waiting to pick, touches focus a highlight and lifting the finger
 * chooses it as the crop. Afterwards, drags act on the highlight under the finger, and the view
 * pans or zooms to keep that highlight in sight.
 */
package com.pelvevik.coolwifi.ui.imagecrop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;

public class CropImageView extends ImageViewTouchBase {

    /**
     * Drawn in list order by onDraw; the touch loops act on the first match in this order.
     */
    ArrayList<CropHighlight> highlights = new ArrayList<CropHighlight>();
    /**
     * The highlight being dragged; it is set on a down that hits one and cleared on up.
     */
    CropHighlight selectedHighlight = null;

    /**
     * Last touch point, updated after each move so handleMotion receives per-event deltas rather
     * than totals since the down.
     */
    float downX, downY;
    int handleType;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Matrices are synced only once a bitmap is shown; a focused highlight is then zoomed to,
        // so it stays framed after layout.
        if (displayedBitmap.getBitmap() != null) {
            for (CropHighlight highlight : highlights) {
                highlight.matrix.set(getImageMatrix());
                highlight.invalidate();
                if (highlight.focused) {
                    zoomToHighlight(highlight);
                }
            }
        }
    }

    @Override
    protected void onZoomChanged(float scale, float centerX, float centerY) {
        super.onZoomChanged(scale, centerX, centerY);
        for (CropHighlight highlight : highlights) {
            highlight.matrix.set(getImageMatrix());
            highlight.invalidate();
        }
    }

    @Override
    protected void onBoundsChanged() {
        super.onBoundsChanged();
        for (CropHighlight highlight : highlights) {
            highlight.matrix.set(getImageMatrix());
            highlight.invalidate();
        }
    }

    @Override
    protected void onMatrixChanged() {
        super.onMatrixChanged();

        for (CropHighlight highlight : highlights) {
            highlight.matrix.set(getImageMatrix());
            highlight.invalidate();
        }
    }

    @Override
    protected void onPanned(float deltaX, float deltaY) {
        super.onPanned(deltaX, deltaY);

        for (int i = 0; i < highlights.size(); i++) {
            CropHighlight highlight = highlights.get(i);
            // A pan shifts each existing matrix by the same offset instead of re-copying the image
            // matrix.
            highlight.matrix.postTranslate(deltaX, deltaY);
            highlight.invalidate();
        }
    }

    private void selectHighlightAt(MotionEvent e) {
        // Focus is cleared on every highlight first, so at most one ends up focused: the first one
        // whose hit code is not 1.
        for (int i = 0; i < highlights.size(); i++) {
            CropHighlight highlight = highlights.get(i);
            highlight.setFocus(false);
            highlight.invalidate();
        }
        for (int i = 0; i < highlights.size(); i++) {
            CropHighlight highlight = highlights.get(i);
            if (highlight.getHit(e.getX(), e.getY()) == 1) {
                continue;
            }
            if (!highlight.hasFocus()) {
                highlight.setFocus(true);
                highlight.invalidate();
            }
            break;
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean retval = false;
        // The cast requires the view to be hosted in ImageCropActivity; while that activity is
        // busy, touches are refused by returning false.
        ImageCropActivity cropMain = (ImageCropActivity) getContext();

        if (cropMain.isBusy) {
            return retval;
        }

        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            if (cropMain.waitingToPick) {
                selectHighlightAt(event);
            } else {
                for (int i = 0; i < highlights.size(); i++) {
                    CropHighlight hr = highlights.get(i);
                    int edge = hr.getHit(event.getX(), event.getY());
                    // The first highlight whose hit code is not 1 takes the gesture; code 32
                    // starts a move and any other code a resize.
                    if (edge != 1) {
                        handleType = edge;
                        selectedHighlight = hr;
                        selectedHighlight.setMotionEdge(handleType);
                        downX = event.getX();
                        downY = event.getY();
                        selectedHighlight.setMode(edge == 32 ? CropHighlight.HighlightMode.Move
                                : CropHighlight.HighlightMode.Grow);
                        break;
                    }
                }
            }
            break;
        case MotionEvent.ACTION_UP:
            if (cropMain.waitingToPick) {
                // The focused highlight becomes the activity's crop, all others are hidden and
                // picking ends; returning here skips the recentering below.
                for (int i = 0; i < highlights.size(); i++) {
                    CropHighlight hr = highlights.get(i);
                    if (hr.hasFocus()) {
                        cropMain.crop = hr;
                        for (int j = 0; j < highlights.size(); j++) {
                            if (j != i) {
                                highlights.get(j).setHidden(true);
                            }
                        }
                        zoomToHighlight(hr);
                        cropMain.waitingToPick = false;
                        return true;
                    }
                }
            } else if (selectedHighlight != null) {
                zoomToHighlight(selectedHighlight);
                selectedHighlight.setMode(CropHighlight.HighlightMode.None);
            }
            selectedHighlight = null;
            break;
        case MotionEvent.ACTION_MOVE:
            if (cropMain.waitingToPick) {
                selectHighlightAt(event);
            } else if (selectedHighlight != null) {
                // Passes the movement since the last event, then pans so the highlight stays
                // inside the view.
                selectedHighlight.handleMotion(handleType, event.getX() - downX, event.getY()
                        - downY);
                downX = event.getX();
                downY = event.getY();
                centerOnHighlight(selectedHighlight);
            }
            break;
        }

        // A lift recenters the image on both axes, and the final true claims every gesture not
        // refused while busy.
        switch (event.getAction()) {
        case MotionEvent.ACTION_UP:
            center(true, true);
            break;
        case MotionEvent.ACTION_MOVE:
            // When not zoomed, keep the image centered.
            if (getScale() == 1F) {
                center(true, true);
            }
            break;
        }

        return true;
    }

    private void centerOnHighlight(CropHighlight hr) {
        final Rect rect = hr.drawRect;
        // Each axis pans by how far the highlight's rectangle pokes past the view's edges, with
        // left or top overflow taking precedence over right or bottom. Example: getLeft() 0 and
        // rect.left -20 give a pan of 20; with the left edge inside, rect.right 530 against
        // getRight() 500 gives -30.
        int deltaX1 = Math.max(0, getLeft() - rect.left);
        int deltaX2 = Math.min(0, getRight() - rect.right);
        int deltaY1 = Math.max(0, getTop() - rect.top);
        int deltaY2 = Math.min(0, getBottom() - rect.bottom);

        int panDeltaX = deltaX1;
        if (panDeltaX == 0) {
            panDeltaX = deltaX2;
        }

        int panDeltaY = deltaY1;
        if (panDeltaY == 0) {
            panDeltaY = deltaY2;
        }

        if (panDeltaX != 0 || panDeltaY != 0) {
            panBy(panDeltaX, panDeltaY);
        }
    }

    private void zoomToHighlight(CropHighlight hr) {
        Rect rect = hr.drawRect;
        float width = rect.width();
        float height = rect.height();
        // Chooses the scale at which the highlight fills 60% of the view on its tighter axis,
        // never below 1. Example: a 1000x800 view and a 200x400 rect at scale 1 give ratios 3 and
        // 1.2, so the new scale is 1.2.
        float hRatio = getWidth() / width * .6f;
        float vRatio = getHeight() / height * .6f;
        float ratio = Math.min(hRatio, vRatio);
        float newScale = Math.max(1f, ratio * getScale());

        // Zoom only if the scale changes by more than 10%.
        if (Math.abs(newScale - getScale()) / newScale > .1) {
            // For that example the change is 0.2 / 1.2, about 0.17, so it zooms about the crop
            // rectangle's centre, mapped to screen coordinates through the image matrix.
            float xy[] = { hr.cropRect.centerX(), hr.cropRect.centerY() };
            getImageMatrix().mapPoints(xy);
            zoomTo(newScale, xy[0], xy[1], 300F);
        }
        centerOnHighlight(hr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < highlights.size(); i++) {
            CropHighlight highlight = highlights.get(i);
            highlight.draw(canvas);
        }
    }

    public void addHighlight(CropHighlight hh) {
        highlights.add(hh);
        invalidate();
    }

}
