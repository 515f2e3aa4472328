// Stand-in helper for the Sina Weibo SDK (not served by any registry): the Weibo server can't be had, so requests end in the listener's error.
package com.sina.weibo.sdk.net;

import android.os.Handler;
import android.os.Looper;

public final class Unavailable {
    private Unavailable() {
    }

    public static void fail(final d_2 listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.a(new com.sina.weibo.sdk.b.c_2("Weibo server is not available"));
            }
        });
    }
}
