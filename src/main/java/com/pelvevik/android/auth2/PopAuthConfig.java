/*
 * Holds the login settings for pop mode as four strings whose defaults survive unless the "login"
 * JSON supplies the matching key.
 */
package com.pelvevik.android.auth2;

import com.pelvevik.android.util.PortalConstants;

import org.json.JSONObject;

public class PopAuthConfig extends AuthConfig {

    public String extraName = "2";
    public String authType = "1";
    public String nasInitPort = "0";
    public String pop = "1";

    public PopAuthConfig() {
    }

    @Override
    protected void parseLogin(JSONObject jsonObject) {
        if (jsonObject != null) {
            this.extraName = jsonObject.optString("", this.extraName);
            // Each optString falls back to the field's current value, so a partial object changes
            // only the keys it names.
            this.authType = jsonObject.optString(PortalConstants.PARAM_TYPE, this.authType);
            this.nasInitPort = jsonObject.optString(PortalConstants.PARAM_NAS_INIT_PORT, this.nasInitPort);
            this.pop = jsonObject.optString(PortalConstants.PARAM_POP, this.pop);
        }
    }
}
