/*
 * Pulls an implicit-grant token out of the fragment of the page URL loaded in the OAuth web view.
 * When both the access token and the expiry are found, it wraps them in a QQToken and asks the QQ
 * SDK for the open id, handing the reply to QQAuthActivityListener. Otherwise it finishes with an
 * error.
 */
package com.pelvevik.coolwifi.account.qq;

import android.text.TextUtils;
import android.webkit.WebView;

import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.pelvevik.coolwifi.account.OAuthActivity;
import com.pelvevik.coolwifi.account.ShareConstants;

import java.net.MalformedURLException;
import java.net.URL;

public class QQAuthActivity extends OAuthActivity {

    private static final String EXPIRES_IN_PREFIX = "expires_in=";
    private static final String ACCESS_TOKEN_PREFIX = "access_token=";

    @Override
    protected void onAuthPageLoaded(WebView webView, String url) {
        String fragment = null;
        try {
            // getRef returns the part after '#'. A malformed URL is only logged and leaves
            // fragment null, which leads to finishWithError below.
            fragment = new URL(url).getRef();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        String accessToken = null;
        String expiresIn = null;
        if(!TextUtils.isEmpty(fragment)) {
            String[] parts = fragment.split("&");
            // A fragment with fewer than two '&'-separated parts cannot hold both values. For
            // example, "access_token=ABC&expires_in=3600" gives accessToken "ABC" and expiresIn
            // "3600".
            if(parts != null && parts.length > 1) {
                for(String part : parts) {
                    if(part.startsWith(ACCESS_TOKEN_PREFIX)) {
                        accessToken = part.substring(ACCESS_TOKEN_PREFIX.length());
                    } else if(part.startsWith(EXPIRES_IN_PREFIX)) {
                        expiresIn = part.substring(EXPIRES_IN_PREFIX.length());
                    }

                    // Stops scanning as soon as both values have been seen.
                    if((accessToken != null) && (expiresIn != null)) {
                        break;
                    }
                }

                if((!TextUtils.isEmpty(accessToken)) && (!TextUtils.isEmpty(expiresIn))) {
                    QQToken qqToken = new QQToken(ShareConstants.QQ_APP_ID);
                    qqToken.setAuthSource(1);
                    qqToken.setAccessToken(accessToken, expiresIn);

                    UserInfo userInfo = new UserInfo(this, qqToken);
                    userInfo.getOpenId(new QQAuthActivityListener(this));
                    // Returns so the error finish below is skipped while the open id request is
                    // pending.
                    return;
                }
            }
        }

        finishWithError();
    }
}
