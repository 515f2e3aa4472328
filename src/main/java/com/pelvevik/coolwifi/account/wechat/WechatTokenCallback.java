/*
 * Handles the WeChat token response. A 200 reply with openid, access_token and expires_in becomes
 * an Account of type 5, which is passed to the helper's LoginListener. Any other outcome reports a
 * login failure through the same listener.
 */
package com.pelvevik.coolwifi.account.wechat;

import cz.msebera.android.httpclient.Header;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.pelvevik.coolwifi.account.Account;

import org.json.JSONException;
import org.json.JSONObject;

class WechatTokenCallback extends JsonHttpResponseHandler {

    final WechatAuthHelper helper;

    WechatTokenCallback(WechatAuthHelper helper, String defaultCharset) {
        super(defaultCharset);
        this.helper = helper;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        // A status other than 200, or a missing body, counts as a failure.
        if (statusCode != 200 || response == null) {
            notifyFailure();
            return;
        }

        // getString and getLong throw when a key is missing, so a reply lacking any of the three
        // fields ends in the catch as a failure.
        try {
            final String openId = response.getString("openid");
            final String accessToken = response.getString("access_token");
            final long expiresIn = response.getLong("expires_in");

            final Account account = new Account(5, openId, accessToken,
                    expiresIn);

            if (helper.callback != null) {
                helper.callback.onLoginSuccess(account);
            }
        } catch (JSONException e) {
            notifyFailure();
        }

    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        notifyFailure();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
        notifyFailure();
    }

    /**
     * Checks the listener on each call, because the helper may have none set.
     */
    private void notifyFailure() {
        if (helper.callback != null) {
            helper.callback.onLoginFailed();
        }
    }
}
