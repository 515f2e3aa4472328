/*
 * Maps an AuthManager logout callback into a LogoutResult with code 0 or -1 and the SDK's message,
 * then posts it, which clears AuthHelper's current request.
 */
package com.pelvevik.coolwifi.wifi.portal.auth;

import com.pelvevik.android.srun.LoginListenerAdapter;

class SdkLogoutListener extends LoginListenerAdapter {

    final AuthHelper helper;

    SdkLogoutListener(AuthHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onLogoutResult(boolean success, String message) {
        AuthHelper.LogoutResult result = new AuthHelper.LogoutResult();
        result.success = success;
        result.code = success ? 0 : -1;
        result.message = message;
        helper.postLogoutResult(result);
    }
}
