/*
 * Fetches nearby access points again when the user finishes moving or zooming the map, unless the
 * change is small. Each accepted status becomes the baseline for the next comparison. The visible
 * region is then sent with NearbyTask, and its results flow through NearbyResultCallback.
 */
package com.pelvevik.coolwifi.map;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.utils.DistanceUtil;
import com.pelvevik.coolwifi.net.ResultCallback;

import java.util.List;

class MapStatusListener implements BaiduMap.OnMapStatusChangeListener {

    final WifiMapActivity activity;

    /**
     * A single callback instance is shared by all requests.
     */
    private ResultCallback<List<AccessPoint2>> resultCallback;

    MapStatusListener(WifiMapActivity activity) {
        this.activity = activity;
        resultCallback = new NearbyResultCallback(this);
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        if (mapStatus != null && activity.mMapView != null) {
            // A set flag swallows exactly one finished change and is then reset.
            if (activity.mIgnoreMapStatusChange) {
                activity.mIgnoreMapStatusChange = false;
                return;
            }
            if (mapStatus.target == null) {
                return;
            }
            if (activity.mLastMapStatus != null) {
                // Zoom levels are compared to one decimal place, so 17.04 and 16.96 both round to
                // 170 and count as equal.
                int zoom1 = Math.round(mapStatus.zoom * 10);
                int zoom2 = Math.round(activity.mLastMapStatus.zoom * 10);
                if (zoom1 == zoom2) {
                    // This distance and getVisibleRadius are both scaled by one million. At an
                    // unchanged zoom, a pan shorter than half the top edge's width therefore sends
                    // no request.
                    int distance = (int) (DistanceUtil.getDistance(mapStatus.target, activity.mLastMapStatus.target) * 1E06);
                    if (distance < activity.getVisibleRadius()) {
                        return;
                    }
                }
            }
            // The status is stored before the request so that the next change is measured from
            // here.
            activity.mLastMapStatus = mapStatus;
            // The region can be null if the projection is unavailable, and NearbyTask then sends
            // an empty body.
            MapRegion mapRegion = activity.getMapBounds();
            new NearbyTask(mapRegion).executeAsync(resultCallback);
        }
    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {
    }

}
