/*
 * Finishes the Weibo OAuth web flow from the loaded page URL. It either builds a token straight
 * from the returned parameters or exchanges an authorization code for one. A token that passes is
 * saved through WeiboTokenStore before the activity finishes with success, and WeiboLoginHelper
 * reloads it from there on a success result.
 */
package com.pelvevik.coolwifi.account.weibo;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.sina.weibo.sdk.d.i;
import com.pelvevik.coolwifi.account.OAuthActivity;
import com.pelvevik.coolwifi.account.ShareConstants;

public class WeiboAuthActivity extends OAuthActivity {

    @Override
    protected void onAuthPageLoaded(WebView webView, String url) {
        Bundle params = i.a(url);
        String code = params.getString("code");
        // Without a "code" entry, the parameters themselves are turned into a token. With one, the
        // code is exchanged together with the app key, app secret and redirect URI, and the reply
        // goes to WeiboAuthActivityListener.
        if (TextUtils.isEmpty(code)) {
            finishWithBundle(params);
        } else {
            new com.sina.weibo.sdk.c.b_2().a(code, ShareConstants.WB_APP_KEY, ShareConstants.WB_APP_SECRET,
                    "http://api.weibo.com/oauth2/default.html", new WeiboAuthActivityListener(this));
        }
    }

    private void finishWithToken(com.sina.weibo.sdk.auth.a_2 token) {
        // Only a non-null token whose a() returns true is persisted; anything else ends in
        // finishWithError.
        if ((token != null) && (token.a())) {
            WeiboTokenStore.saveToken(getApplicationContext(), token);
            finishWithSuccess();
        } else {
            finishWithError();
        }
    }

    private void finishWithBundle(Bundle bundle) {
        if (bundle == null) {
            finishWithError();
        } else {
            finishWithToken(com.sina.weibo.sdk.auth.a_2.a(bundle));
        }
    }

    void finishWithCode(String code) {
        if (TextUtils.isEmpty(code)) {
            finishWithError();
        } else {
            finishWithToken(com.sina.weibo.sdk.auth.a_2.a(code));
        }
    }
}
