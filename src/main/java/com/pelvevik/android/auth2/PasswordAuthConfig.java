/*
 * Holds the login settings for password mode: each field starts at its default and is replaced
 * only by keys present in the "login" JSON, and a null object keeps every default.
 */
package com.pelvevik.android.auth2;

import com.pelvevik.android.util.PortalConstants;

import org.json.JSONObject;

public class PasswordAuthConfig extends AuthConfig {

    public boolean passwordRequired = true;
    public boolean macRequired = true;
    public boolean reverseIp = false;
    public String authType = "11";
    public String extraValue = "100";

    public PasswordAuthConfig() {
    }

    @Override
    protected void parseLogin(JSONObject jsonObject) {
        if (jsonObject != null) {
            // Missing keys count as 1, so both flags default to true; a value of 0 turns a flag
            // off and 2 keeps it on.
            this.passwordRequired =
                    jsonObject.optInt(PortalConstants.PARAM_PASSWORD, 1) > 0;
            this.macRequired =
                    jsonObject.optInt(PortalConstants.PARAM_MAC, 1) > 0;
            this.reverseIp =
                    jsonObject.optInt("", 0) > 0;
            this.authType = jsonObject.optString(PortalConstants.PARAM_TYPE, this.authType);
            this.extraValue = jsonObject.optString("", this.extraValue);
        }
    }
}
