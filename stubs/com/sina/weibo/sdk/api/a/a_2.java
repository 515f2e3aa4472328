// Stand-in for the Sina Weibo SDK's WeiboAppManager (not served by any registry): finds an installed Weibo client.
package com.sina.weibo.sdk.api.a;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class a_2 {
    private a_2() {
    }

    /** The installed Weibo client, or null. */
    public static a_3 a(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo("com.sina.weibo", 0);
            a_3 client = new a_3();
            client.b = info.versionCode;
            return client;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** Whether a client of this version can sign on. */
    public static boolean a(int supportApi) {
        return supportApi > 0;
    }

    public static class a_3 {
        public int b;
    }
}
