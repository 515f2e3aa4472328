/*
 * Thread that performs one portal login with the request's SSID and encoded credentials. It then
 * reports the integer result to an optional callback, on this same thread.
 */
package com.pelvevik.coolwifi.wifi.portal.ewalk;

import com.pelvevik.android.core.PortalAuthenticator;
import com.pelvevik.coolwifi.CoolWifi;
import com.pelvevik.coolwifi.util.KeyboardUtils;

public class EwalkLoginTask extends Thread {
    private static final String TAG = "EwalkLoginTask";
    private static final boolean DEBUG = false;

    private final PortalAuthenticator client;
    private final LoginRequest request;
    private final LoginResultCallback callback;

    public EwalkLoginTask(PortalAuthenticator client, LoginRequest request,
                          LoginResultCallback callback) {
        this.client = client;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The retry count and cancel state are reset on the shared client before every attempt.
        client.setRetryCount(3);
        client.resetCancel();
        int result = client.login(request.accessPoint.getSsid(),
                KeyboardUtils.encode(request.username),
                KeyboardUtils.encode(request.password), request.autoLogin);
        // The logger is initialized after the login returns and before the callback runs.
        PortalAuthenticator.initLogger(CoolWifi.getAppContext());

        // With a null callback the result is discarded.
        if (callback != null) {
            callback.onResult(result);
        }
    }
}
