/*
 * Turns a portal logout code into a LogoutResult, treating only 0 as success, and posts it to
 * AuthHelper, which also clears the current request.
 */
package com.pelvevik.coolwifi.wifi.portal.auth;

import com.pelvevik.android.core.PortalAuthenticator;
import com.pelvevik.coolwifi.wifi.portal.ewalk.LoginResultCallback;

class PortalLogoutCallback implements LoginResultCallback {

    final AuthHelper helper;

    PortalLogoutCallback(AuthHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onResult(int code) {
        AuthHelper.LogoutResult result = new AuthHelper.LogoutResult();
        result.code = code;
        result.message = PortalAuthenticator.getLogoutMessage(helper.context, code);
        result.success = code == 0;
        helper.postLogoutResult(result);
    }

}
