/*
 * Runnable posted to the main handler that hands the manager's current lastLocation to each
 * observer, iterating over an array copy so observers may change registrations during the
 * callback.
 */
package com.pelvevik.coolwifi.location;

class LocationNotifier implements Runnable {

    private final LocationManager manager;

    LocationNotifier(LocationManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        if (manager.listeners != null) {
            final LocationManager.LocationObserver[] listenerArray = new LocationManager.LocationObserver[manager.listeners.size()];
            manager.listeners.toArray(listenerArray);

            for (LocationManager.LocationObserver listener : listenerArray) {
                listener.onLocation(manager.lastLocation);
            }
        }
    }
}
