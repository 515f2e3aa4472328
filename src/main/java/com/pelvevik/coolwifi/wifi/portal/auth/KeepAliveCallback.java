/*
 * Probe handed to the keep-alive monitor: it checks connectivity and logs in again. Each call
 * reads whatever request AuthHelper currently holds.
 */
package com.pelvevik.coolwifi.wifi.portal.auth;

import com.pelvevik.android.core.PortalAuthenticator;
import com.pelvevik.android.srun.AuthManager;
import com.pelvevik.android.srun.LoginConfig;
import com.pelvevik.coolwifi.securitycheck.SecurityCheckManager;
import com.pelvevik.coolwifi.util.KeyboardUtils;
import com.pelvevik.coolwifi.wifi.portal.keepalive.KeepAliveProbe;

class KeepAliveCallback implements KeepAliveProbe {

    final AuthHelper helper;

    KeepAliveCallback(AuthHelper helper) {
        this.helper = helper;
    }

    @Override
    public boolean isConnected() {
        if (helper.request != null) {
            // A probe result of 0 counts as connected; for AuthManager clients a successful probe
            // also sends an SDK keep-alive.
            boolean connected = SecurityCheckManager.probeNetwork() == 0;
            if (helper.request.authClient instanceof AuthManager && connected) {
                AuthManager client = (AuthManager) helper.request.authClient;
                client.keepAliveAsync((LoginConfig) helper.request.credentials);
            }
            return connected;
        }
        // With no current request there is nothing to keep alive, so it reports connected.
        return true;
    }

    @Override
    public boolean relogin() {
        if (helper.request == null) {
            return false;
        }

        if (helper.request.authClient instanceof PortalAuthenticator) {
            PortalAuthenticator portalAuth = (PortalAuthenticator) helper.request.authClient;
            int code = portalAuth.login(helper.request.ssid,
                    KeyboardUtils.encode(helper.request.username),
                    KeyboardUtils.encode(helper.request.password), helper.request.autoLogin);

            // Codes 0 and -3 count as success, matching PortalLoginCallback.
            switch (code) {
            case -3:
            case 0: {
                return true;
            }
            default:
                return false;
            }
        } else if (helper.request.authClient instanceof AuthManager) {
            AuthManager sdkAuth = (AuthManager) helper.request.authClient;
            AuthHelper.LoginStatusListener listener = new AuthHelper.LoginStatusListener();
            sdkAuth.setListener(listener);
            sdkAuth.login((LoginConfig) helper.request.credentials, helper.request.autoLogin);
            // The listener flag is read as soon as login returns, so only a result delivered
            // during that call counts; otherwise this is false.
            return listener.loginSuccess;
        } else {
            return false;
        }
    }
}
