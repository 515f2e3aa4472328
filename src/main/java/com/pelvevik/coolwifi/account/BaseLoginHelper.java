/*
 * Base for login launchers. The public startLogin stores the listener and delegates to the
 * subclass's two-argument startLogin; handleActivityResult later turns the activity result into
 * one listener callback. The listener is held weakly, so if it has been collected, the result is
 * dropped.
 */
package com.pelvevik.coolwifi.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.Serializable;
import java.lang.ref.WeakReference;

/**
 * 用户登录辅助类，在 {@link AccountManager} 和功能模块之间进行逻辑分发。
 */
public abstract class BaseLoginHelper implements ThirdPartyLoginHandler {
    protected static final boolean DEBUG = false;
    private static final String TAG = "BaseLoginHelper";

    private WeakReference<LoginListener> listenerRef;

    @Override
    public void startLogin(Activity activity, int type, LoginListener listener) {
        listenerRef = new WeakReference<>(listener);
        startLogin(activity, type);
    }

    protected abstract void startLogin(Activity activity, int type);

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        final LoginListener listener = listenerRef != null ? listenerRef.get() : null;
        // 请求码 1 为登录请求；结果码 2 表示登录成功，0 表示用户取消
        if (requestCode == 1 && listener != null) {
            if (resultCode == 2 && data != null) {
                Bundle bundle = data.getExtras();
                // Success needs a Serializable Account under "result_data" that is logged in, with
                // a type and a uid. Anything else that arrives with result code 2 counts as a
                // failure.
                Serializable r = bundle != null ? bundle.getSerializable("result_data") : null;
                Account account = r instanceof Account ? (Account) r : null;
                if (account != null && account.isLoggedIn()) {
                    listener.onLoginSuccess(account);
                } else {
                    listener.onLoginFailed();
                }
            } else if (resultCode == 0) {
                listener.onLoginCanceled();
            } else {
                listener.onLoginFailed();
            }
        }
    }
}
