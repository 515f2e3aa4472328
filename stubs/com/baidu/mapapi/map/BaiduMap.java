// Stand-in for the Baidu map SDK's BaiduMap (not served by any registry): holds the map status, markers, info window and my-location point that MapView draws.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;

    final MapView view;
    final List<Marker> markers = new ArrayList<Marker>();
    final UiSettings uiSettings = new UiSettings();
    private final Handler main = new Handler(Looper.getMainLooper());
    private MapStatus status = new MapStatus(null, 12f);
    private float maxZoom = 19f;
    private float minZoom = 3f;
    InfoWindow infoWindow;
    MyLocationData myLocation;
    private boolean myLocationEnabled;
    private MyLocationConfiguration myLocationConfig;
    private OnMapStatusChangeListener statusListener;
    OnMarkerClickListener markerClickListener;
    private OnMapLoadedCallback loadedCallback;
    private boolean loaded;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public void setMaxAndMinZoomLevel(float max, float min) {
        maxZoom = max;
        minZoom = min;
        status = new MapStatus(status.target, clampZoom(status.zoom));
    }

    private float clampZoom(float zoom) {
        return Math.max(minZoom, Math.min(maxZoom, zoom));
    }

    public void setMapStatus(MapStatusUpdate update) {
        changeStatus(update);
    }

    /**
     * No animation in this stub: the change lands at once, as in setMapStatus, while the Baidu SDK
     * animates it.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        changeStatus(update);
    }

    /** Applies the change and tells the listener on the main thread, as after a frame. */
    private void changeStatus(MapStatusUpdate update) {
        MapStatus next = update.applyTo(status);
        status = new MapStatus(next.target, clampZoom(next.zoom));
        view.invalidate();
        final MapStatus changed = status;
        main.post(new Runnable() {
            @Override
            public void run() {
                notifyStatus(changed, true);
            }
        });
    }

    /** Moves the centre by a drag; finished tells the listener the move has ended. */
    void pan(LatLng target, boolean finished) {
        status = new MapStatus(target, status.zoom);
        view.invalidate();
        notifyStatus(status, finished);
    }

    private void notifyStatus(MapStatus changed, boolean finished) {
        OnMapStatusChangeListener listener = statusListener;
        if (listener != null) {
            listener.onMapStatusChangeStart(changed);
            listener.onMapStatusChange(changed);
            if (finished) {
                listener.onMapStatusChangeFinish(changed);
            }
        }
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusListener = listener;
    }

    /**
     * Ignored in this stub, unlike the Baidu SDK, which switches the map type, such as to
     * satellite.
     */
    public void setMapType(int type) {
    }

    public void setMyLocationConfigeration(MyLocationConfiguration config) {
        myLocationConfig = config;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        view.invalidate();
    }

    public void setMyLocationData(MyLocationData data) {
        myLocation = myLocationEnabled ? data : null;
        if (myLocation != null && myLocationConfig != null
                && myLocationConfig.mode == MyLocationConfiguration.LocationMode.FOLLOWING) {
            changeStatus(MapStatusUpdateFactory.newLatLng(new LatLng(data.latitude, data.longitude)));
        }
        view.invalidate();
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        loadedCallback = callback;
        if (loaded && callback != null) {
            callback.onMapLoaded();
        }
    }

    /** Called by MapView once it first has a size. */
    void onLoaded() {
        if (!loaded) {
            loaded = true;
            if (loadedCallback != null) {
                loadedCallback.onMapLoaded();
            }
        }
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public Projection getProjection() {
        return new Projection(this);
    }

    public Marker addOverlay(MarkerOptions options) {
        Marker marker = new Marker(options);
        int i = markers.size();
        while (i > 0 && markers.get(i - 1).options.zIndex > options.zIndex) {
            i--;
        }
        markers.add(i, marker);
        view.invalidate();
        return marker;
    }

    public void clear() {
        markers.clear();
        infoWindow = null;
        view.invalidate();
    }

    public void showInfoWindow(InfoWindow window) {
        infoWindow = window;
        view.invalidate();
    }

    public void hideInfoWindow() {
        infoWindow = null;
        view.invalidate();
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }
}
