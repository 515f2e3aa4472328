// Stand-in for the Baidu map SDK's MapView (not served by any registry): a plain view that draws the markers it is given as dots, with no map tiles; it pans by drag and reports taps on markers.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class MapView extends View {
    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dotRadius;
    private float downX;
    private float downY;
    private LatLng downTarget;
    private boolean dragging;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotRadius = 6 * getResources().getDisplayMetrics().density;
        // This stub draws no tiles, only this flat colour behind the dots, whereas the Baidu SDK
        // shows map tiles here.
        setBackgroundColor(Color.rgb(0xEE, 0xEB, 0xE2));
    }

    public BaiduMap getMap() {
        return map;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    map.onLoaded();
                }
            });
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Projection projection = map.getProjection();
        for (Marker marker : map.markers) {
            Point p = projection.toScreenLocation(marker.options.position);
            if (p != null) {
                paint.setStyle(Paint.Style.FILL);
                // In this stub each marker is a plain dot in its icon's centre colour, where the
                // Baidu SDK draws the icon bitmap itself.
                paint.setColor(marker.options.icon != null ? marker.options.icon.dotColor() : Color.DKGRAY);
                canvas.drawCircle(p.x, p.y, dotRadius, paint);
            }
        }
        MyLocationData me = map.myLocation;
        if (me != null) {
            Point p = projection.toScreenLocation(new LatLng(me.latitude, me.longitude));
            if (p != null) {
                paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(dotRadius / 2);
                canvas.drawCircle(p.x, p.y, dotRadius * 2, paint);
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(p.x, p.y, dotRadius, paint);
            }
        }
        InfoWindow window = map.infoWindow;
        Point anchor = window != null ? projection.toScreenLocation(window.position) : null;
        if (anchor != null && window.bitmap != null && window.bitmap.bitmap != null) {
            Bitmap b = window.bitmap.bitmap;
            canvas.drawBitmap(b, anchor.x - b.getWidth() / 2f, anchor.y + window.yOffset - b.getHeight(), null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only one-finger drag and tap are handled in this stub, while the Baidu SDK map also
        // zooms by pinch and double tap, which do nothing here.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                downTarget = map.getMapStatus().target;
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                if (!dragging && Math.hypot(dx, dy) > dotRadius * 2) {
                    dragging = map.uiSettings.gesturesEnabled && downTarget != null;
                }
                if (dragging) {
                    panBy(dx, dy, false);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    panBy(event.getX() - downX, event.getY() - downY, true);
                } else {
                    tap(event.getX(), event.getY());
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void panBy(float dx, float dy, boolean finished) {
        map.pan(Projection.offset(downTarget, map.getMapStatus().zoom, -dx, -dy), finished);
    }

    private void tap(float x, float y) {
        Projection projection = map.getProjection();
        InfoWindow window = map.infoWindow;
        Point anchor = window != null ? projection.toScreenLocation(window.position) : null;
        if (anchor != null && window.bitmap != null && window.bitmap.bitmap != null) {
            Bitmap b = window.bitmap.bitmap;
            float top = anchor.y + window.yOffset - b.getHeight();
            if (Math.abs(x - anchor.x) <= b.getWidth() / 2f && y >= top && y <= top + b.getHeight()) {
                if (window.listener != null) {
                    window.listener.onInfoWindowClick();
                }
                return;
            }
        }
        for (int i = map.markers.size() - 1; i >= 0; i--) {
            Marker marker = map.markers.get(i);
            Point p = projection.toScreenLocation(marker.options.position);
            if (p != null && Math.hypot(x - p.x, y - p.y) <= dotRadius * 2) {
                if (map.markerClickListener != null) {
                    map.markerClickListener.onMarkerClick(marker);
                }
                return;
            }
        }
        performClick();
    }
}
