/*
 * Runs QQ login for the ThirdPartyLoginHandler contract through a Tencent SDK instance created
 * once per helper with the application context. startLogin stores the LoginListener in callback,
 * which QQLoginListener reads to report SDK success, failure or cancel. handleActivityResult must
 * receive the host activity's results so that the SDK or the web flow can complete. Static helpers
 * log a QQ account out, and fetch its profile to merge into the current account and broadcast on
 * EventBus.
 */
package com.pelvevik.coolwifi.account.qq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.pelvevik.coolwifi.CoolWifi;
import com.pelvevik.coolwifi.account.Account;
import com.pelvevik.coolwifi.account.AccountManager;
import com.pelvevik.coolwifi.account.LoginListener;
import com.pelvevik.coolwifi.account.ShareConstants;
import com.pelvevik.coolwifi.account.ThirdPartyLoginHandler;
import com.pelvevik.coolwifi.util.KeyboardUtils;

import org.json.JSONObject;

public class QQLoginHelper implements ThirdPartyLoginHandler {
    private static final String TAG = "QQAPIHelper";
    private static final boolean DEBUG = false;

    private static final String AUTHORIZE_URL = "https://graph.qq.com/oauth2.0/authorize";

    private Tencent tencent;
    private IUiListener loginListener;
    private boolean useWebLogin = false;

    /**
     * Package-private so QQLoginListener reports to the same listener that started the login.
     */
    LoginListener callback;

    public QQLoginHelper() {
        loginListener = new QQLoginListener(this);
        tencent = Tencent.createInstance(ShareConstants.QQ_APP_ID, CoolWifi.getAppContext());
    }

    @Override
    public void startLogin(Activity activity, int requestCode, LoginListener loginListener) {
        callback = loginListener;

        // A still-valid SDK session reports success at once from the cached QQToken; the method
        // then continues into the login flow below.
        if (tencent.isSessionValid()) {
            if (callback != null) {
                Account account = QQAuthParser.parseFromToken(tencent.getQQToken());
                callback.onLoginSuccess(account);
            }
        }

        // With the flag set to true here, the SDK login branch runs, and the same flag later
        // selects SDK handling in handleActivityResult.
        useWebLogin = true;

        if (useWebLogin) {
            startSdkLogin(activity);
        } else {
            startWebLogin(activity);
        }
    }

    private void startWebLogin(Activity activity) {
        // Builds an authorize URL with response_type=token, so the token comes back in the URL
        // fragment that QQAuthActivity parses.
        StringBuilder sb = new StringBuilder(AUTHORIZE_URL);
        sb.append('?');
        sb.append("response_type=").append("token").append('&');
        sb.append("client_id=").append(ShareConstants.QQ_APP_ID).append('&');
        sb.append("redirect_uri=").append(KeyboardUtils.encode("http://api.weibo.com/oauth2/default.html")).append('&');
        sb.append("scope=").append("all");

        Intent intent = new Intent(activity, QQAuthActivity.class);
        intent.putExtra("url", sb.toString());
        // Request code 1 is the value handleActivityResult matches for this web flow.
        activity.startActivityForResult(intent, 1);
    }

    private void startSdkLogin(Activity activity) {
        if (tencent != null) {
            tencent.login(activity, "all", loginListener);
        }
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // While the SDK flow is in use, every result goes to the Tencent SDK and the web-flow
        // branch below is skipped.
        if (useWebLogin) {
            // login result handed back by the QQ SDK
            if (requestCode == 10100 && resultCode == 10101) {
                Tencent.handleResultData(data, loginListener);
            } else {
                tencent.onActivityResult(requestCode, resultCode, data);
            }
            return;
        }

        if ((requestCode == 1) && (callback != null)) {
            // Result code 2 counts as success and reads the token from the Tencent instance; 0
            // counts as cancel, and any other code as failure.
            if (resultCode == 2) {
                callback.onLoginSuccess(QQAuthParser.parseFromToken(tencent.getQQToken()));
            } else if (resultCode == 0) {
                callback.onLoginCanceled();
            } else {
                callback.onLoginFailed();
            }
        }
    }

    public static void logout(Context context, Account account) {
        if (context != null && account != null && account.isQq()) {
            Tencent tencent = Tencent.createInstance(ShareConstants.QQ_APP_ID, context);
            if (tencent != null) {
                tencent.logout(context);
            }
        }
    }

    public static void fetchUserInfo(Context context, Account account) {
        // The request is authorised with the token held by a Tencent instance created for the app
        // id.
        Tencent tencent = Tencent.createInstance(ShareConstants.QQ_APP_ID, context);
        UserInfo userInfo = new UserInfo(context, tencent.getQQToken());
        userInfo.getUserInfo(new UserInfoCallback());
    }

    private static class UserInfoCallback implements IUiListener {
        @Override
        public void onComplete(Object response) {
            JSONObject jsonObject = (JSONObject) response;
            if(jsonObject != null) {
                Account account = AccountManager.getInstance().getAccount();
                if (account != null && account.isQq()) {
                    account = QQAuthParser.mergeUserInfo(account, jsonObject);
                    // The merged account is saved and posted on EventBus only when it ends up with
                    // a non-empty avatar; otherwise the changes stay in memory unsaved.
                    if (!TextUtils.isEmpty(account.getAvatar())) {
                        account.save();
                        de.greenrobot.event.EventBus.getDefault().post(account);
                    }
                }
            }
        }

        /**
         * Errors and cancels are ignored, leaving the current account unchanged.
         */
        @Override
        public void onError(UiError uiError) {

        }

        @Override
        public void onCancel() {

        }
    }
}
