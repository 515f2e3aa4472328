/*
 * Adapts Tencent SDK login callbacks to the LoginListener held in QQLoginHelper.callback, turning
 * a JSON login reply into an Account through QQAuthParser. Every path checks callback for null
 * before using it.
 */
package com.pelvevik.coolwifi.account.qq;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.pelvevik.android.util.log.Logger;
import com.pelvevik.coolwifi.account.Account;

import org.json.JSONObject;

class QQLoginListener implements IUiListener {

    final QQLoginHelper helper;

    QQLoginListener(QQLoginHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onComplete(Object response) {
        JSONObject json = (JSONObject) response;
        // A null reply is only logged here; parseFromJson then returns null, so it still reaches
        // the failure branch below.
        if (json == null) {
            Logger.e("QQAPIHelper", "Null response!");
        }

        Account account = QQAuthParser.parseFromJson(json);
        if (account != null) {
            if (helper.callback != null) {
                helper.callback.onLoginSuccess(account);
            }
        } else {
            Logger.e("QQAPIHelper", "Invalid response");

            if (helper.callback != null) {
                helper.callback.onLoginFailed();
            }
        }
    }

    @Override
    public void onError(UiError uiError) {
        if (helper.callback != null) {
            helper.callback.onLoginFailed();
        }
    }

    @Override
    public void onCancel() {
        if (helper.callback != null) {
            helper.callback.onLoginCanceled();
        }
    }
}
