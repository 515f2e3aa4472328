/*
 * Runs Weibo login for the ThirdPartyLoginHandler contract, choosing between the stored token, an
 * SSO handler and the WeiboAuthActivity web flow. The token is loaded from WeiboTokenStore at
 * construction and replaced when SSO returns a bundle or code. finishLogin saves it back and
 * reports through callback. handleActivityResult must receive the host activity's results: it
 * sends them to the SSO handler while one exists, otherwise to the web-flow branch. Static helpers
 * clear Weibo cookies, log an account out, and fetch a profile into the current account before
 * broadcasting it on EventBus.
 */
package com.pelvevik.coolwifi.account.weibo;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.sina.weibo.sdk.c.b.w;
import com.sina.weibo.sdk.c.g;
import com.sina.weibo.sdk.d.i;
import com.sina.weibo.sdk.net.e;
import com.pelvevik.coolwifi.CoolWifi;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.account.Account;
import com.pelvevik.coolwifi.account.AccountManager;
import com.pelvevik.coolwifi.account.LoginListener;
import com.pelvevik.coolwifi.account.ShareConstants;
import com.pelvevik.coolwifi.account.ThirdPartyLoginHandler;
import com.pelvevik.coolwifi.util.ResourceUtils;

public class WeiboLoginHelper implements ThirdPartyLoginHandler {

    public static final String REFRESH_TOKEN_KEY = "refresh_token";
    public static final String BASE_URL = "https://open.weibo.cn";
    public static final String AUTHORIZE_URL = BASE_URL + "/oauth2/authorize";
    public static final int REQUEST_CODE_SIZE = 140;

    private static final String SCREEN_NAME_KEY = "screen_name";

    private static final String TAG = "WeiboAPIHelper";
    private static final boolean DEBUG = false;

    private com.sina.weibo.sdk.auth.a_2 token;
    private com.sina.weibo.sdk.auth.a.a_2 ssoHandler;
    LoginListener callback;
    /**
     * The application context used for token storage and the gateway lookup. As a field
     * initializer it is set before the constructor body runs, so loadToken already sees it.
     */
    private Context context = CoolWifi.getAppContext();

    public WeiboLoginHelper() {
        token = WeiboTokenStore.loadToken(context);
    }

    @Override
    public void startLogin(Activity activity, int requestCode, LoginListener loginListener) {
        callback = loginListener;

        // Three paths are tried in order. A stored token whose a() is true reports success at once
        // with no network call; otherwise the SSO handler is used when isTokenValid() holds, and
        // the web flow runs in every other case.
        if (token.a()) {
            if (callback != null) {
                // Account type 2 takes token.c(), token.d() and token.f(), the same values
                // WeiboTokenStore saves under uid, access_token and expires_in.
                Account account = new Account(2, token.c(),
                        token.d(), token.f());
                callback.onLoginSuccess(account);
            }
        } else if (isTokenValid()) {
            // The SSO handler is built once and reused until handleActivityResult clears it.
            if (this.ssoHandler == null) {
                com.sina.weibo.sdk.auth.b_2.a_2 mAuthInfo = new com.sina.weibo.sdk.auth.b_2.a_2(activity,
                        ShareConstants.WB_APP_KEY, "http://api.weibo.com/oauth2/default.html",
                        "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog");
                com.sina.weibo.sdk.auth.b_2 mWeiboAuth = new com.sina.weibo.sdk.auth.b_2(activity, mAuthInfo);
                this.ssoHandler = new com.sina.weibo.sdk.auth.a.a_2(activity, mWeiboAuth);
            }

            this.ssoHandler.a(new WeiboAuthListener());
        } else {
            startWebLogin(activity);
        }
    }

    public boolean isTokenValid() {
        // Returns false when a_2.a(context) yields null; otherwise it returns whatever a_2.a gives
        // for that object's b field.
        com.sina.weibo.sdk.api.a.a_2.a_3 gatewayInfo = com.sina.weibo.sdk.api.a.a_2.a(context);
        if (gatewayInfo != null) {
            return com.sina.weibo.sdk.api.a.a_2.a(gatewayInfo.b);
        } else {
            return false;
        }
    }

    private void startWebLogin(Activity activity) {
        e params = new e();
        params.b("client_id", ShareConstants.WB_APP_KEY);
        params.b("response_type", "code");
        params.b("redirect_uri", "http://api.weibo.com/oauth2/default.html");
        params.b("display", "mobile");
        params.b("scope", "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog");
        params.b("packagename", activity.getPackageName());
        params.b("key_hash", i.a(activity, activity.getPackageName()));
        // The current access token is attached only when the stored token passes a().
        if (token != null && token.a()) {
            params.b("access_token", token.d());
        }
        String url = AUTHORIZE_URL + "?" + params.d();

        // Without the INTERNET permission, only a toast is shown and callback is never called.
        if (activity.checkCallingOrSelfPermission(Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
            ResourceUtils.showToast(activity, "Application requires permission to access the Internet");
        } else {
            Intent intent = new Intent(activity, WeiboAuthActivity.class);
            intent.putExtra("url", url);
            // Request code 1 is the value handleActivityResult matches for this flow.
            activity.startActivityForResult(intent, 1);
        }
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // While set, the SSO handler takes any result and is then cleared. The next startLogin
        // therefore builds a new handler, and later results fall through to the web branch.
        if (ssoHandler != null) {
            ssoHandler.a(requestCode, resultCode, data);
            ssoHandler = null;
            return;
        }

        if ((requestCode == 1) && (callback != null)) {
            if (resultCode == 2) {
                // WeiboAuthActivity saves the token before finishing, so on result code 2 it is
                // reloaded from the store. 0 is a cancel and any other code a failure.
                token = WeiboTokenStore.loadToken(context);
                Account account = new Account(2, token.c(),
                        token.d(), token.f());
                callback.onLoginSuccess(account);
            } else if (resultCode == 0) {
                callback.onLoginCanceled();
            } else {
                callback.onLoginFailed();
            }
        }
    }

    public static void clearCookies() {
        CookieManager cm = CookieManager.getInstance();
        String cookie = cm.getCookie(BASE_URL);
        if (!TextUtils.isEmpty(cookie)) {
            String domain = BASE_URL.substring(BASE_URL.indexOf('.'));
            String[] cookies = cookie.split(";");
            for (String c : cookies) {
                String name = c.trim().split("=")[0];
                if (!TextUtils.isEmpty(name)) {
                    cm.setCookie(BASE_URL, name + "=deleted;domain=" + domain + ";path=/;max-age=0");
                }
            }
            // CookieSyncManager.createInstance must have been called before this point, or
            // getInstance throws IllegalStateException.
            CookieSyncManager.getInstance().sync();
        }
    }

    private void finishLogin() {
        // Fails when there is no token, when a() is false for it, or when there is no context.
        // Otherwise the token is saved before success is reported, so a later construction loads
        // it.
        if ((token == null) || (!token.a()) || (context == null)) {
            if (callback != null) {
                callback.onLoginFailed();
            }
        } else {
            WeiboTokenStore.saveToken(context, token);
            if (callback != null) {
                Account account = new Account(2, token.c(),
                        token.d(), token.f());
                callback.onLoginSuccess(account);
            }
        }
    }

    private void handleAuthBundle(Bundle bundle) {
        if (bundle == null) {
            if (callback != null) {
                callback.onLoginFailed();
            }
        } else {
            // Both entry points replace the held token before finishLogin checks it.
            token = com.sina.weibo.sdk.auth.a_2.a(bundle);
            finishLogin();
        }
    }

    void handleAuthCode(String code) {
        if (TextUtils.isEmpty(code)) {
            if (callback != null) {
                callback.onLoginFailed();
            }
        } else {
            token = com.sina.weibo.sdk.auth.a_2.a(code);
            finishLogin();
        }
    }

    public static void logout(Context context, Account account) {
        if (context == null || account == null || (!account.isWeibo())) {
            return;
        }

        // The logout request is built from the account's uid, token and expiry. Its reply is
        // dropped by EmptyRequestListener, and the stored token is cleared without waiting for
        // that reply.
        com.sina.weibo.sdk.c.e logoutApi = new com.sina.weibo.sdk.c.e(
                WeiboTokenStore.toWeiboToken(account));
        logoutApi.a(new EmptyRequestListener());

        WeiboTokenStore.clearToken(context);
    }

    public static void fetchUserInfo(Context context, Account account) {
        if (account == null || (!account.isWeibo())) {
            return;
        }

        com.sina.weibo.sdk.auth.a_2 weiboToken = new com.sina.weibo.sdk.auth.a_2();
        weiboToken.b(account.getUid());
        weiboToken.c(account.getToken());
        weiboToken.a(account.getExpire());

        g userAPI = new g(weiboToken);
        // The uid must parse as a decimal long; otherwise Long.parseLong throws
        // NumberFormatException before any request is sent.
        userAPI.a(Long.parseLong(account.getUid()), new WeiboUserInfoListener());
    }

    private static class WeiboUserInfoListener implements com.sina.weibo.sdk.net.d_2 {

        @Override
        public void a(String response) {
            w user = w.a(response);
            // A reply updates the current account only when user.C is non-empty and that account
            // is a Weibo one.
            if (user != null
                    && !TextUtils.isEmpty(user.C)) {
                Account account = AccountManager.getInstance().getAccount();
                if (account != null && account.isWeibo()) {
                    account.setAvatar(user.C);
                    account.setName(user.d);

                    // A user.n of "m" or "f" picks the male or female string; any other value,
                    // null included, gives the unknown-gender string.
                    if("m".equals(user.n)) {
                        account.setGender(ResourceUtils.getString(R.string.user_gender_male));
                    } else if("f".equals(user.n)) {
                        account.setGender(ResourceUtils.getString(R.string.user_gender_female));
                    } else {
                        account.setGender(ResourceUtils.getString(R.string.user_gender_unknown));
                    }
                    account.save();

                    de.greenrobot.event.EventBus.getDefault().post(account);
                }
            }
        }

        /**
         * Request failures are ignored, and the stored account stays as it was.
         */
        @Override
        public void a(com.sina.weibo.sdk.b.c_2 c) {

        }
    }

    private static class EmptyRequestListener implements com.sina.weibo.sdk.net.d_2 {

        @Override
        public void a(String s) {
        }

        @Override
        public void a(com.sina.weibo.sdk.b.c_2 c) {
        }
    }

    /**
     * An inner class, so its callbacks reach this helper's callback, token and handleAuthBundle.
     * The no-argument a() reports a cancel and a(c_2) reports a failure.
     */
    class WeiboAuthListener implements com.sina.weibo.sdk.auth.c_2 {
        final WeiboLoginHelper helper = WeiboLoginHelper.this;

        @Override
        public void a(Bundle bundle) {
            String code = bundle.getString("code");
            // A bundle without "code" becomes a token directly. A bundle with one is exchanged
            // through b_2().a using the app key, app secret and redirect URI, with the reply going
            // to WeiboAuthForwarder.
            if (TextUtils.isEmpty(code)) {
                handleAuthBundle(bundle);
            } else {
                new com.sina.weibo.sdk.c.b_2().a(code, ShareConstants.WB_APP_KEY,
                        ShareConstants.WB_APP_SECRET,
                        "http://api.weibo.com/oauth2/default.html",
                        new WeiboAuthForwarder(this));
            }
        }

        @Override
        public void a() {
            if (callback != null) {
                callback.onLoginCanceled();
            }
        }

        @Override
        public void a(com.sina.weibo.sdk.b.c_2 weiboException) {
            if (callback != null) {
                callback.onLoginFailed();
            }
        }
    }
}
