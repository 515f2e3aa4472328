/*
 * Receives the parsed nearby list and, unless the activity is finishing, hands it to the UI thread
 * through ResultUpdater. The list may be null when parsing found nothing.
 */
package com.pelvevik.coolwifi.map;

import com.pelvevik.coolwifi.net.ResultCallback;

import java.util.List;

class NearbyResultCallback implements ResultCallback<List<AccessPoint2>> {

    final MapStatusListener mapListener;

    NearbyResultCallback(MapStatusListener mapListener) {
        this.mapListener = mapListener;
    }

    @Override
    public void onSuccess(List<AccessPoint2> result) {
        if (mapListener.activity.isFinishing()) {
            return;
        }
        mapListener.activity.runOnUiThread(new ResultUpdater(this, result));
    }

    /**
     * Nothing needs releasing when a request ends.
     */
    @Override
    public void onFinish() {

    }

}
