// Stand-in for the Umeng social SDK's OauthHelper (not served by any registry): the platforms signed in to in this run.
package com.umeng.socialize.utils;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumSet;
import java.util.Set;

public final class k {
    private static final Set<SHARE_MEDIA> authorized = EnumSet.noneOf(SHARE_MEDIA.class);

    private k() {
    }

    public static synchronized boolean a(Context context, SHARE_MEDIA platform) {
        return authorized.contains(platform);
    }

    /** Records a sign-in (true) or its removal (false). */
    public static synchronized void a(SHARE_MEDIA platform, boolean signedIn) {
        if (signedIn) {
            authorized.add(platform);
        } else {
            authorized.remove(platform);
        }
    }
}
