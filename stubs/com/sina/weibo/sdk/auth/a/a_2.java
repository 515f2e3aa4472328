// Stand-in for the Sina Weibo SDK's SsoHandler (not served by any registry): single sign-on needs the Weibo client, so the listener hears an error.
package com.sina.weibo.sdk.auth.a;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.b_2;
import com.sina.weibo.sdk.auth.c_2;

public class a_2 {
    public a_2(Activity activity, b_2 weiboAuth) {
    }

    public void a(final c_2 listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.a(new com.sina.weibo.sdk.b.c_2("Weibo single sign-on is not available"));
            }
        });
    }

    /** No sign-on was started, so no result is awaited. */
    public void a(int requestCode, int resultCode, Intent data) {
    }
}
