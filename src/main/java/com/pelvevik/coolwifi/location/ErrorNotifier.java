/*
 * Runnable posted to the main-thread handler that delivers one error code to every registered
 * observer, iterating over an array copy so observers may add or remove themselves inside onError.
 */
package com.pelvevik.coolwifi.location;

class ErrorNotifier implements Runnable {

    private final LocationManager manager;
    private final int errorCode;

    ErrorNotifier(LocationManager manager, int errorCode) {
        this.manager = manager;
        this.errorCode = errorCode;
    }

    @Override
    public void run() {
        if (manager.listeners != null) {
            final LocationManager.LocationObserver[] listenerArray = new LocationManager.LocationObserver[manager.listeners.size()];
            manager.listeners.toArray(listenerArray);

            for (LocationManager.LocationObserver listener : listenerArray) {
                listener.onError(errorCode);
            }
        }
    }
}
