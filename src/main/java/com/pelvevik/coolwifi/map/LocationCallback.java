/*
 * Receives location fixes for WifiMapActivity. It stores every fix but pushes one to the map's
 * location layer only while an update is pending.
 */
package com.pelvevik.coolwifi.map;

import com.pelvevik.coolwifi.location.LocationInfo;
import com.pelvevik.coolwifi.location.LocationManager;

class LocationCallback implements LocationManager.LocationObserver {

    final WifiMapActivity activity;

    LocationCallback(WifiMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLocation(LocationInfo info) {
        // Fixes that arrive after onDestroy has set mMapView to null are dropped.
        if (info != null && activity.mMapView != null) {
            activity.mCurrentLocationInfo = info;
            // Clearing the flag means later continuous fixes are stored but not pushed, until
            // another request sets the flag again.
            if (activity.mLocationPending) {
                activity.updateCurrentLocation();
                activity.mLocationPending = false;
            }
        }
    }

    /**
     * Errors are ignored, and the last stored fix stays in use.
     */
    @Override
    public void onError(int errorCode) {
    }

}
