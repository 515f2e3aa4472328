/*
 * Turns a portal login result code into a LoginResult and posts it to AuthHelper. Codes 0 and -3
 * count as success, -2 marks notConnected so the failure is not shown to listeners, and the
 * message comes from PortalAuthenticator.
 */
package com.pelvevik.coolwifi.wifi.portal.auth;

import com.pelvevik.android.core.PortalAuthenticator;
import com.pelvevik.coolwifi.wifi.portal.ewalk.LoginResultCallback;

class PortalLoginCallback implements LoginResultCallback {

    final AuthHelper helper;
    final String ssid;

    PortalLoginCallback(AuthHelper helper, String ssid) {
        this.helper = helper;
        this.ssid = ssid;
    }

    @Override
    public void onResult(int code) {
        AuthHelper.LoginResult result = new AuthHelper.LoginResult();
        result.ssid = ssid;
        result.code = code;
        result.message = PortalAuthenticator.getLoginMessage(helper.context, code);
        result.success = (code == 0 || code == -3);
        result.notConnected = (code == -2);
        helper.postLoginResult(result);
    }

}
