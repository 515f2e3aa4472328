/*
 * Checks whether a portal URL is reachable and records the outcome in activity.loginState. It then
 * posts a PortalLoginLoadRunnable to the activity's handler to continue on that handler's thread.
 */
package com.pelvevik.coolwifi;

import com.pelvevik.coolwifi.wifi.portal.PortalTokenFetcher;

class PortalLoginCheckRunnable implements Runnable {
    final PortalLoginActivity activity;
    final String url;

    PortalLoginCheckRunnable(PortalLoginActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void run() {
        // loginState becomes 3 when isPortalReachable returns true and 4 otherwise.
        activity.loginState = PortalTokenFetcher.isPortalReachable(url) ? 3 : 4;
        activity.handler.post(new PortalLoginLoadRunnable(this));
    }
}
