// Stand-in for the Umeng social SDK's OauthHelper (not served by any registry): no platform is ever authorised here.
package com.umeng.socialize.utils;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

public final class k {
    private k() {
    }

    public static boolean a(Context context, SHARE_MEDIA platform) {
        return false;
    }
}
