// Stand-in for the Umeng AnalyticsConfig (not served by any registry): the channel set in code, else the manifest's UMENG_CHANNEL meta-data.
package com.umeng.a;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class a_2 {
    private static String channel;

    private a_2() {
    }

    public static void b(String channelId) {
        channel = channelId;
    }

    public static String b(Context context) {
        if (channel == null && context != null) {
            try {
                ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                        context.getPackageName(), PackageManager.GET_META_DATA);
                if (info.metaData != null) {
                    Object value = info.metaData.get("UMENG_CHANNEL");
                    return value == null ? null : value.toString();
                }
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return channel;
    }
}
