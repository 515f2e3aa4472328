/*
 * Receives the QQ SDK open id reply for QQAuthActivity; each of its three callbacks ends by
 * calling the activity's finishWithError.
 */
package com.pelvevik.coolwifi.account.qq;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.pelvevik.coolwifi.account.ShareConstants;

import org.json.JSONException;
import org.json.JSONObject;

class QQAuthActivityListener implements IUiListener {

    final QQAuthActivity activity;

    QQAuthActivityListener(QQAuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(UiError uiError) {
        activity.finishWithError();
    }

    @Override
    public void onComplete(Object response) {
        if (response instanceof JSONObject) {
            JSONObject json = (JSONObject) response;
            try {
                String clientId = json.getString("client_id");
                // The reply is read further only when its client_id equals this app's QQ app id. A
                // missing key throws JSONException, which is swallowed.
                if (ShareConstants.QQ_APP_ID.equals(clientId)) {
                    json.getString("openid");
                }
            } catch (JSONException e) {
                // malformed response is ignored
            }
        }

        activity.finishWithError();
    }

    @Override
    public void onCancel() {
        activity.finishWithError();
    }
}
