/*
 * Parses portal login settings and extra request headers out of a JSON object. create picks the
 * concrete subclass from the WiFi config's authMode (0 gives PasswordAuthConfig, 1 gives
 * PopAuthConfig, anything else throws). The caller then runs parse, which hands the "login" object
 * to the subclass's parseLogin and turns the "headers" object into the headers array.
 */
package com.pelvevik.android.auth2;

import com.pelvevik.android.srun.WifiConfig;
import com.pelvevik.android.request.RequestParam;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public abstract class AuthConfig {

    /**
     * Stays null unless a "headers" object with at least one key was parsed; the array order
     * follows the JSON key iteration.
     */
    public RequestParam[] headers = null;

    protected AuthConfig() {
    }

    public final void parse(JSONObject jsonObject) {
        JSONObject loginConfig = jsonObject.optJSONObject("login");
        // optJSONObject yields null when "login" is missing or is not an object, so every
        // parseLogin must accept null.
        parseLogin(loginConfig);
        JSONObject headerConfig = jsonObject.optJSONObject("headers");
        parseHeaders(headerConfig);
    }

    protected abstract void parseLogin(JSONObject jsonObject);

    protected void parseHeaders(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        Iterator<String> keysIterator = jsonObject.keys();
        if (keysIterator == null) {
            return;
        }
        List<RequestParam> params = new ArrayList<RequestParam>();
        while (keysIterator.hasNext()) {
            String key = keysIterator.next();
            // optString turns non-string values into text, so 5 becomes "5".
            String value = jsonObject.optString(key);
            params.add(new RequestParam(key, value));
        }
        if (!params.isEmpty()) {
            this.headers = params.toArray(new RequestParam[params.size()]);
        }
    }

    public static AuthConfig create(WifiConfig wifiConfig) {
        if (wifiConfig == null) {
            throw new IllegalArgumentException("Null param!");
        }
        switch (wifiConfig.authMode) {
            case 0:
                return new PasswordAuthConfig();
            case 1:
                return new PopAuthConfig();
            default:
                throw new IllegalArgumentException("Unsupported auth mode!");
        }
    }
}
