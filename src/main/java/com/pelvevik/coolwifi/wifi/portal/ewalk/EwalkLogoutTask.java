/*
 * Thread that logs the portal client out and reports the integer result to an optional callback.
 */
package com.pelvevik.coolwifi.wifi.portal.ewalk;

import com.pelvevik.android.core.PortalAuthenticator;
import com.pelvevik.coolwifi.CoolWifi;
import com.pelvevik.coolwifi.wifi.portal.keepalive.KeepAliveMonitor;

public class EwalkLogoutTask extends Thread {
    private static final String TAG = "EwalkLogoutTask";
    private static final boolean DEBUG = false;

    private final PortalAuthenticator client;
    private final LoginResultCallback callback;

    public EwalkLogoutTask(PortalAuthenticator client, LoginResultCallback callback) {
        this.client = client;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Takes the KeepAliveMonitor class lock, the same lock KeepAliveExecutor.checkConnection
        // holds. As a result, a logout never overlaps a keep-alive check or relogin.
        synchronized (KeepAliveMonitor.class) {
            client.resetCancel();
            int result = client.logout();
            PortalAuthenticator.initLogger(CoolWifi.getAppContext());

            if (callback != null) {
                callback.onResult(result);
            }
        }
    }
}
