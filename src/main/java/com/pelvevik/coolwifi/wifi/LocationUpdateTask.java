/*
 * Runnable run on BackgroundExecutor that looks up the current location and hands it to the
 * monitor's stats tracker; the null check covers a tracker already cleared by reset().
 */
package com.pelvevik.coolwifi.wifi;

import com.pelvevik.coolwifi.location.LocationInfo;
import com.pelvevik.coolwifi.util.IdentityManager;

class LocationUpdateTask implements Runnable {

    final TrafficMonitor owner;

    LocationUpdateTask(final TrafficMonitor owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        final LocationInfo location = IdentityManager.getInstance().getCurrentLocation();
        if (owner.statsTracker != null) {
            owner.statsTracker.setLocation(location);
        }
    }
}
