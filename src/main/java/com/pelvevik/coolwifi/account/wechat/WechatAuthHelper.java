/*
 * Drives WeChat sign-in through the WeChat SDK. startLogin keeps the LoginListener and sends an
 * auth request to the installed WeChat app. The returned authorization code arrives through
 * handleActivityResult, and requestAccessToken trades it for a token that WechatTokenCallback
 * turns into an Account. The callback field is the state shared with WechatTokenCallback, which
 * reports success or failure through it. fetchUserInfo is a separate static step that loads the
 * nickname, avatar and gender for a WeChat account using its token and open id.
 */
package com.pelvevik.coolwifi.account.wechat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.loopj.android.http.RequestParams;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.pelvevik.coolwifi.CoolWifi;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.account.Account;
import com.pelvevik.coolwifi.account.LoginListener;
import com.pelvevik.coolwifi.account.ShareConstants;
import com.pelvevik.coolwifi.account.ThirdPartyLoginHandler;
import com.pelvevik.coolwifi.net.HttpHelper;
import com.pelvevik.coolwifi.util.ResourceUtils;

public class WechatAuthHelper implements ThirdPartyLoginHandler {

    private static final String ACCESS_TOKEN_URL = "https://api.weixin.qq.com/sns/oauth2/access_token";
    public static final String USER_INFO_URL = "https://api.weixin.qq.com/sns/userinfo";

    /**
     * Set by startLogin and read by WechatTokenCallback. While it is null, handleActivityResult
     * ignores results and the other paths skip notifying.
     */
    LoginListener callback;

    @Override
    public void startLogin(Activity activity, int requestCode, LoginListener callback) {
        this.callback = callback;
        sendAuthRequest(activity);
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 is handled. Result code 2 with data carries the code under
        // "result_data", and RESULT_CANCELED cancels. Any other outcome fails, including result
        // code 2 without data.
        if (callback == null || requestCode != 1) {
            return;
        }
        if (resultCode == 2 && data != null) {
            String code = data.getStringExtra("result_data");
            requestAccessToken(code);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            callback.onLoginCanceled();
        } else {
            callback.onLoginFailed();
        }
    }

    /**
     * Registers the app id with WeChat through the application context, independent of any login
     * in progress.
     */
    public static void registerApp2() {
        IWXAPI api = WXAPIFactory.createWXAPI(CoolWifi.getAppContext(),
                ShareConstants.WX_APP_ID, false);
        api.registerApp(ShareConstants.WX_APP_ID);
    }

    private void sendAuthRequest(Context c) {
        IWXAPI api = WXAPIFactory.createWXAPI(c, ShareConstants.WX_APP_ID, false);
        // Without the WeChat app installed, the user gets a toast and the login ends as canceled
        // rather than failed.
        if (!api.isWXAppInstalled()) {
            ResourceUtils.showToast(c, R.string.account_wechat_not_found);
            if (callback != null) {
                callback.onLoginCanceled();
            }
            return;
        }
        // The app is registered before the request is sent, and the request asks for the user-info
        // scope.
        api.registerApp(ShareConstants.WX_APP_ID);
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wx_oauth_state_coolwifi";
        api.sendReq(req);
    }

    /**
     * An empty or null code fails at once. Otherwise the code, app id, secret and grant type
     * authorization_code form the token request, and WechatTokenCallback reads the reply with
     * UTF-8 as its default charset.
     */
    private void requestAccessToken(String code) {
        if (TextUtils.isEmpty(code)) {
            if (callback != null) {
                callback.onLoginFailed();
            }
            return;
        }

        final RequestParams params = new RequestParams();
        params.put("appid", ShareConstants.WX_APP_ID);
        params.put("secret", ShareConstants.WX_APP_SECRET);
        params.put("code", code);
        params.put("grant_type", "authorization_code");

        HttpHelper.getSyncWithDefaults(ACCESS_TOKEN_URL, params,
                new WechatTokenCallback(this, "UTF-8"));
    }

    /**
     * Does nothing for a null or non-WeChat account. The token and uid are sent as access_token
     * and openid, and WechatUserInfoCallback writes the result into the account held by
     * AccountManager.
     */
    public static void fetchUserInfo(Context c, Account account) {
        if (account == null || !account.isWechat()) {
            return;
        }

        final RequestParams params = new RequestParams();
        params.put("access_token", account.getToken());
        params.put("openid", account.getUid());

        HttpHelper.getSyncWithDefaults(USER_INFO_URL, params, new WechatUserInfoCallback());
    }

    public static void onLoginSuccess(Context c, Account account) {

    }

    /**
     * Creates a fresh SDK handle on the application context, as registerApp2 does, and unregisters
     * the app.
     */
    public static void unregisterApp2() {
        IWXAPI api = WXAPIFactory.createWXAPI(CoolWifi.getAppContext(),
                ShareConstants.WX_APP_ID, false);
        api.unregisterApp();
    }

}
