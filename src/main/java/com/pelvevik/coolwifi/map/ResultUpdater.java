/*
 * Runs on the UI thread to clear every overlay on the map, then draws the selected-location marker
 * and the new access points.
 */
package com.pelvevik.coolwifi.map;

import java.util.List;

class ResultUpdater implements Runnable {

    final NearbyResultCallback owner;

    final List results;

    ResultUpdater(NearbyResultCallback resultCallback, List results) {
        this.owner = resultCallback;
        this.results = results;
    }

    @Override
    public void run() {
        owner.mapListener.activity.showInvalidIdentityIfNeeded();
        owner.mapListener.activity.showAccessPoints(results);
    }

}
