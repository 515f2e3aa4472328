// Stand-in for the Sina Weibo SDK's WeiboAuth (not served by any registry).
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class b_2 {
    public b_2(Context context, a_2 authInfo) {
    }

    /** The app key, redirect URL and scope of an authorisation. */
    public static class a_2 {
        public a_2(Context context, String appKey, String redirectUrl, String scope) {
        }
    }
}
