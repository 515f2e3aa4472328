/*
 * Runs on the UI thread to copy the activity's stored fix into the map's location layer, including
 * its accuracy radius and direction.
 */
package com.pelvevik.coolwifi.map;

import com.baidu.mapapi.map.MyLocationData;

class LocationUpdater implements Runnable {

    final WifiMapActivity activity;

    LocationUpdater(WifiMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // There is nothing to show until the map exists and a fix has arrived.
        if (activity.mBaiduMap == null || activity.mCurrentLocationInfo == null) {
            return;
        }
        // Clearing the selected POI stops the red marker from being redrawn on the next refresh.
        activity.mSelectedLocation = null;
        MyLocationData location = new MyLocationData.Builder()
                .latitude(activity.mCurrentLocationInfo.latitude)
                .longitude(activity.mCurrentLocationInfo.longitude)
                .accuracy(activity.mCurrentLocationInfo.radius)
                .direction(activity.mCurrentLocationInfo.direction)
                .build();
        activity.mBaiduMap.setMyLocationData(location);
    }

}
