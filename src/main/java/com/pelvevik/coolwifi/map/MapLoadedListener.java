/*
 * Once the map has loaded, this shows the fix cached by LocationManager if there is one, or
 * otherwise marks an update as pending. It then subscribes the activity's location observer and
 * starts continuous location.
 */
package com.pelvevik.coolwifi.map;

import com.baidu.mapapi.map.BaiduMap;
import com.pelvevik.coolwifi.location.LocationManager;

class MapLoadedListener implements BaiduMap.OnMapLoadedCallback {

    final WifiMapActivity activity;

    MapLoadedListener(WifiMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMapLoaded() {
        activity.mCurrentLocationInfo = LocationManager.getInstance().getCachedLocation();
        if (activity.mCurrentLocationInfo != null) {
            activity.updateCurrentLocation();
        } else {
            // With no cached fix, LocationCallback pushes the first fix that arrives.
            activity.mLocationPending = true;
        }
        LocationManager.getInstance().addListener(activity.mLocationListener);
        LocationManager.getInstance().startContinuous(10000);
    }

}
