/*
 * Maps an AuthManager login callback into a LoginResult for AuthHelper, with code 0 on success and
 * -1 otherwise. notConnected is always false, so every failure reaches listeners. The failure text
 * comes from WifiHelper, using the credentials of the request that is current when the callback
 * runs.
 */
package com.pelvevik.coolwifi.wifi.portal.auth;

import com.pelvevik.android.srun.LoginConfig;
import com.pelvevik.android.srun.LoginListenerAdapter;
import com.pelvevik.android.srun.WifiHelper;

class SdkLoginListener extends LoginListenerAdapter {

    final AuthHelper helper;
    final String ssid;

    SdkLoginListener(AuthHelper helper, java.lang.String ssid) {
        this.helper = helper;
        this.ssid = ssid;
    }

    @Override
    public void onLoginResult(boolean success, String message) {
        AuthHelper.LoginResult result = new AuthHelper.LoginResult();
        result.ssid = ssid;
        result.success = success;
        result.code = success ? 0 : -1;
        result.message = success ? "login_ok" : WifiHelper.getErrorMessage(helper.context, message,
                (LoginConfig) helper.request.credentials);
        result.notConnected = false;
        helper.postLoginResult(result);
    }

}
