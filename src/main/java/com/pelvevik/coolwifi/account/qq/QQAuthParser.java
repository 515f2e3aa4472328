/*
 * Converts QQ login data, either a JSON login response or an SDK QQToken, into an Account of type
 * 1 with an absolute expiry time. It also copies profile fields from a user-info reply onto an
 * existing Account.
 */
package com.pelvevik.coolwifi.account.qq;

import com.tencent.connect.auth.QQToken;
import com.pelvevik.coolwifi.account.Account;

import org.json.JSONException;
import org.json.JSONObject;

public class QQAuthParser {
    private QQAuthParser() {
    }

    private static final String TAG = "QQAPIParser";
    private static final boolean DEBUG = false;

    /**
     * Returns null for a null object, or when openid, access_token or expires_in is missing, since
     * getString and getLong then throw JSONException.
     */
    public static Account parseFromJson(JSONObject jsonObject) {
        Account account = null;

        if (jsonObject == null) {
            return account;
        }

        try {
            String openid = jsonObject.getString("openid");
            String token = jsonObject.getString("access_token");
            long expire = expiresAtMillis(jsonObject.getLong("expires_in"));

            account = new Account(1, openid, token, expire);
        } catch (JSONException e) {
            // incomplete response, no account
        }

        return account;
    }

    public static Account parseFromToken(QQToken token) {
        Account account = null;

        if (token == null) {
            return account;
        }

        String openId = token.getOpenId();
        String accessToken = token.getAccessToken();
        long expires = expiresAtMillis(token.getExpireTimeInSecond());
        account = new Account(1, openId, accessToken, expires);

        return account;
    }

    /**
     * Turns a relative lifetime into an absolute epoch time in milliseconds; for example, 3600
     * seconds becomes now plus 3,600,000 ms.
     */
    private static long expiresAtMillis(long expiresInSeconds) {
        return System.currentTimeMillis() + expiresInSeconds * 1000L;
    }

    public static Account mergeUserInfo(Account account, JSONObject json) {
        if (json != null && account != null) {
            // The avatar falls back to null when absent, while nickname and gender fall back to
            // empty strings through optString.
            String avatar = json.optString("figureurl_qq_2", null);
            String nickname =  json.optString("nickname");
            String gender = json.optString("gender");

            account.setAvatar(avatar);
            account.setName(nickname);
            account.setGender(gender);
        }

        return account;
    }
}
