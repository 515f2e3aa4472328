// Stand-in for the Sina Weibo SDK's User model (not served by any registry): parsed from a users/show reply.
package com.sina.weibo.sdk.c.b;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class w {
    /** Screen name. */
    public String d;
    /** Gender: m, f or n. */
    public String n;
    /** Large avatar URL. */
    public String C;

    public static w a(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject(json);
            w user = new w();
            user.d = obj.optString("screen_name");
            user.n = obj.optString("gender");
            user.C = obj.optString("avatar_large");
            return user;
        } catch (JSONException e) {
            return null;
        }
    }
}
