/*
 * Holds, in final fields, the credentials, target access point and auto-login flag that
 * EwalkLoginTask passes to the portal client.
 */
package com.pelvevik.coolwifi.wifi.portal.ewalk;

import com.pelvevik.coolwifi.wifi.AccessPoint;

public class LoginRequest {
    public final String username;
    public final String password;
    public final AccessPoint accessPoint;
    public final boolean autoLogin;

    public LoginRequest(String username, String password, AccessPoint accessPoint,
                        boolean autoLogin) {
        this.username = username;
        this.password = password;
        this.accessPoint = accessPoint;
        this.autoLogin = autoLogin;
    }
}
