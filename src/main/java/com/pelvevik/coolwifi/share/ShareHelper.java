/*
 * Static helpers for social sharing. They build a configured Umeng social service, shorten URLs
 * through the Weibo short URL API, tag share URLs with an encoded device or account identity, and
 * log share events to analytics. shortenUrl sends its request through HttpHelper and reports
 * through ShortUrlCallback, which holds the caller's callback weakly.
 */
package com.pelvevik.coolwifi.share;

import android.app.Activity;

import com.loopj.android.http.RequestParams;
import com.umeng.socialize.controller.UMSocialService;
import com.pelvevik.android.codec.Base64Util;
import com.pelvevik.coolwifi.account.Account;
import com.pelvevik.coolwifi.account.AccountManager;
import com.pelvevik.coolwifi.account.ShareConstants;
import com.pelvevik.coolwifi.analytics.AnalyticsManager;
import com.pelvevik.coolwifi.net.HttpHelper;
import com.pelvevik.coolwifi.net.ResultCallback;
import com.pelvevik.coolwifi.util.IdentityManager;
import com.pelvevik.coolwifi.util.KeyboardUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class ShareHelper {
    static final String SHARE_PACKAGE = "com.umeng.share";
    static final String LOGIN_PACKAGE = "com.umeng.login";

    private ShareHelper() {
    }

    /**
     * Returns the controller for the given name after adding two handlers to its config and
     * setting up handlers built from the QQ and WX credentials in ShareConstants. The second WX
     * handler also has d(true) set before i().
     */
    static UMSocialService createSocialService(Activity activity, String activityName) {
        final UMSocialService controller = com.umeng.socialize.controller.a_2
                .a(activityName, com.umeng.socialize.bean.g.SOCIAL);
        com.umeng.socialize.bean.m mConfig = controller.c();

        mConfig.a(new com.umeng.socialize.sso.i());
        mConfig.a(new com.umeng.socialize.sso.k());

        new com.umeng.socialize.sso.m(activity, ShareConstants.QQ_APP_ID,
                ShareConstants.QQ_APP_KEY).i();
        new com.umeng.socialize.sso.b_2(activity, ShareConstants.QQ_APP_ID,
                ShareConstants.QQ_APP_KEY).i();

        new com.umeng.socialize.weixin.a.a_2(activity, ShareConstants.WX_APP_ID,
                ShareConstants.WX_APP_SECRET).i();

        com.umeng.socialize.weixin.a.a_2 wxCircleHandler = new com.umeng.socialize.weixin.a.a_2(
                activity, ShareConstants.WX_APP_ID, ShareConstants.WX_APP_SECRET);
        wxCircleHandler.d(true);
        wxCircleHandler.i();

        return controller;
    }

    /**
     * Sends the Weibo app key as source and the long URL as url_long.
     */
    static void shortenUrl(String longUrl, ResultCallback<String> callback) {
        // Held weakly so a pending request does not keep the caller alive.
        WeakReference<ResultCallback<String>> callbackWeakReference = new WeakReference<ResultCallback<String>>(callback);
        RequestParams params = new RequestParams();
        params.add("source", ShareConstants.WB_APP_KEY);
        params.add("url_long", longUrl);
        HttpHelper.getSyncWithDefaults(SHORTEN_URL_API, params,
                new ShortUrlCallback(callbackWeakReference));
    }

    private static final String SHORTEN_URL_API = "https://api.weibo.com/2/short_url/shorten.json";

    /**
     * Adds the device uid as a new path segment, Base64-encoded as UTF-8 and then URL-encoded, and
     * puts a '/' in front first when the URL lacks one. So a URL ending in /inv becomes /inv/
     * followed by the encoded uid. Returns false and changes nothing when content or its URL is
     * null.
     */
    public static boolean appendDeviceId(ShareContent content) {
        boolean result = false;
        String url = null;
        if (content != null) {
            url = content.getUrl();
        }
        if (url != null) {
            if (!url.endsWith("/")) {
                url += '/';
            }
            String identity = IdentityManager.getInstance().getUid();
            identity = Base64Util.encode(identity, "UTF-8");
            String encodeIdentity = KeyboardUtils.encodeForUrl(identity);
            url += encodeIdentity;
            content.setUrl(url);
            result = true;
        }
        return result;
    }

    /**
     * Works like appendDeviceId, but the tag is userId_userType, so user 42 of type 1 gives "42_1"
     * before encoding. Returns false and appends nothing without a valid account.
     */
    public static boolean appendAccountId(ShareContent content) {
        boolean result = false;
        String url = null;
        if (content != null) {
            url = content.getUrl();
        }
        if (url != null) {
            Account account = AccountManager.getInstance().getAccount();
            // A logged-out or missing account leaves even a non-null URL unchanged and returns
            // false.
            if (account != null && account.isLoggedIn()) {
                if (!url.endsWith("/")) {
                    url += '/';
                }
                String tag = String.valueOf(account.getUid()) + "_" + account.getType();
                tag = Base64Util.encode(tag, "UTF-8");
                String encodeTag = KeyboardUtils.encodeForUrl(tag);
                url += encodeTag;
                content.setUrl(url);
                result = true;
            }
        }
        return result;
    }


    /**
     * Logs a "Share" event with one attribute that maps the type label to the channel number; for
     * example, recordShare("invite", 3) sends invite mapped to "3".
     */
    public static void recordShare(String type, int shareType) {
        Map<String, String> attrs = new HashMap<String, String>(1);
        attrs.put(type, String.valueOf(shareType));
        AnalyticsManager.getInstance().onEventWithParams("Share", null, attrs);
    }
}
