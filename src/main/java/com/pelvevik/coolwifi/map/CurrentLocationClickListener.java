/*
 * Handles the current-location button. It shows a locating toast, pushes the last stored fix to
 * the map, and asks LocationManager for continuous updates. It then flags an update as pending so
 * the next fix is pushed as well.
 */
package com.pelvevik.coolwifi.map;

import android.view.View;

import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.location.LocationManager;
import com.pelvevik.coolwifi.util.ResourceUtils;

class CurrentLocationClickListener implements View.OnClickListener {

    final WifiMapActivity activity;

    CurrentLocationClickListener(WifiMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Only this view id is handled, and clicks on any other view do nothing.
            case R.id.current_location:
                ResourceUtils.showToast(activity, R.string.map_locating);
                activity.updateCurrentLocation();
                LocationManager.getInstance().requestContinuousLocation();
                activity.mLocationPending = true;
                break;
        }
    }

}
