// Stand-in for the Tencent QQ open SDK's UserInfo API (not served by any registry): the QQ server can't be had, so the listener hears an error.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {
    public UserInfo(Context context, QQToken token) {
    }

    public void getUserInfo(IUiListener listener) {
        fail(listener);
    }

    public void getOpenId(IUiListener listener) {
        fail(listener);
    }

    private static void fail(final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new UiError(-1, "QQ server is not available", null));
            }
        });
    }
}
