/*
 * Persists a Weibo token's uid, access token and expiry in a single SharedPreferences file and
 * reads them back into a fresh token object. It wipes that file on logout and converts an Account
 * into the same token shape. WeiboAuthActivity and WeiboLoginHelper both write and read through
 * it.
 */
package com.pelvevik.coolwifi.account.weibo;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelvevik.coolwifi.account.Account;

public class WeiboTokenStore {

    static final String PREFS_NAME = "com_weibo_sdk_android";
    static final String KEY_UID = "uid";
    static final String KEY_ACCESS_TOKEN = "access_token";
    static final String KEY_EXPIRES_IN = "expires_in";

    public static void saveToken(Context context, com.sina.weibo.sdk.auth.a_2 token) {
        if (context == null || token == null) {
            return;
        }

        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_APPEND);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putString(KEY_UID, token.c());
        editor.putString(KEY_ACCESS_TOKEN, token.d());
        editor.putLong(KEY_EXPIRES_IN, token.f());

        // apply writes to disk asynchronously, but the in-memory preferences change at once, so a
        // loadToken right afterwards sees the new values.
        editor.apply();
    }

    public static com.sina.weibo.sdk.auth.a_2 loadToken(Context context) {
        com.sina.weibo.sdk.auth.a_2 token = null;

        if (context == null) {
            return token;
        }

        // With a context the result is never null, and entries not yet saved come back as the
        // defaults given below.
        token = new com.sina.weibo.sdk.auth.a_2();

        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_APPEND);
        token.b(prefs.getString(KEY_UID, ""));
        token.c(prefs.getString(KEY_ACCESS_TOKEN, ""));
        token.a(prefs.getLong(KEY_EXPIRES_IN, 0));

        return token;
    }

    public static void clearToken(Context context) {
        if (context == null) {
            return;
        }

        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_APPEND);
        SharedPreferences.Editor editor = prefs.edit();

        // clear removes every entry in the file, not only the three keys written here.
        editor.clear();
        editor.apply();
    }

    /**
     * Fills the token with the same setters as loadToken, taking the account's uid, token and
     * expiry; a null account gives null.
     */
    public static com.sina.weibo.sdk.auth.a_2 toWeiboToken(Account account) {
        com.sina.weibo.sdk.auth.a_2 weiboToken = null;

        if (account == null) {
            return weiboToken;
        }

        weiboToken = new com.sina.weibo.sdk.auth.a_2();
        weiboToken.b(account.getUid());
        weiboToken.c(account.getToken());
        weiboToken.a(account.getExpire());

        return weiboToken;
    }
}
