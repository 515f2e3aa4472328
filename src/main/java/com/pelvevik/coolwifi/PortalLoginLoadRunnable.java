/*
 * Runs after PortalLoginCheckRunnable. It switches the refresh item to progress and loads
 * PORTAL_INIT_URL whatever loginState was set to.
 */
package com.pelvevik.coolwifi;

class PortalLoginLoadRunnable implements Runnable {
    final PortalLoginCheckRunnable listener;

    PortalLoginLoadRunnable(PortalLoginCheckRunnable listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.hideRefreshing();
        listener.activity.webView.loadUrl(PortalLoginActivity.PORTAL_INIT_URL);
    }
}
