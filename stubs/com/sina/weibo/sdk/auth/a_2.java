// Stand-in for the Sina Weibo SDK's Oauth2AccessToken (not served by any registry).
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class a_2 {
    private String uid = "";
    private String token = "";
    private long expiresTime;

    /** From the uid, access_token and expires_in (seconds) of an auth result. */
    public static a_2 a(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        // Only uid, access_token and expires_in are read; the SDK's token also keeps the
        // refresh_token of the result, which this stub drops.
        return of(bundle.getString("uid"), bundle.getString("access_token"),
                bundle.getString("expires_in"));
    }

    /** From the JSON text of a token reply. */
    public static a_2 a(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject(json);
            return of(obj.optString("uid"), obj.optString("access_token"),
                    obj.optString("expires_in"));
        } catch (JSONException e) {
            return null;
        }
    }

    private static a_2 of(String uid, String token, String expiresIn) {
        a_2 result = new a_2();
        result.b(uid);
        result.c(token);
        try {
            result.a(System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L);
        } catch (NumberFormatException ignored) {
        }
        return result;
    }

    public boolean a() {
        return !TextUtils.isEmpty(token) && expiresTime != 0
                && System.currentTimeMillis() < expiresTime;
    }

    public String c() {
        return uid;
    }

    public String d() {
        return token;
    }

    public long f() {
        return expiresTime;
    }

    public void b(String uid) {
        this.uid = uid;
    }

    public void c(String token) {
        this.token = token;
    }

    public void a(long expiresTime) {
        this.expiresTime = expiresTime;
    }
}
