/*
 * Runs a third-party sign-in or account-binding flow behind a loading dialog and reports the
 * outcome through the activity result. showInvalidIdentityIfNeeded reads the host type and action
 * from the intent, chooses login or bind mode, registers on the EventBus and shows the loading
 * dialog. When loading starts, onLoadingStarted creates the QQ, Weibo or WeChat helper for that
 * host type and gives it the shared ThirdPartyLoginCallback. On success the callback queues a
 * login or bind task. That task's result comes back as an EventBus event on the main thread, which
 * sets the result and finishes. Codes: RESULT_CANCELED for cancel, 1 for failure, 2 for a
 * successful login with the account under result_data.
 */
package com.pelvevik.coolwifi.account;

import android.content.Intent;

import com.pelvevik.coolwifi.LoadingActivity;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.account.qq.QQLoginHelper;
import com.pelvevik.coolwifi.account.weibo.WeiboLoginHelper;
import com.pelvevik.coolwifi.account.wechat.WechatAuthHelper;
import com.pelvevik.coolwifi.account.wechat.WechatAuthResult;
import com.pelvevik.coolwifi.task.AccountBindJob;
import com.pelvevik.coolwifi.task.AccountLoginTask;
import com.pelvevik.coolwifi.ui.loading.LoadingDialog;
import com.pelvevik.coolwifi.util.IntentKeys;
import com.pelvevik.coolwifi.util.ResourceUtils;

public class ThirdPartyLoginActivity extends LoadingActivity {

    public static final String ACTION_LOGIN = IntentKeys.ACTION_PREFIX + "3RD_PARTY_LOGIN";
    public static final String ACTION_BIND = IntentKeys.ACTION_PREFIX + "3RD_PARTY_BIND";
    /**
     * Extra holding the int host type: 1 starts QQ, 2 Weibo, 5 the WeChat helper; any other value
     * cancels loading.
     */
    public static final String EXTRA_HOST_KEY = "extra_host";

    private int hostType;
    private QQLoginHelper qqLogin;
    private WeiboLoginHelper weiboLogin;
    /**
     * Its result arrives as a WechatAuthResult event rather than through onActivityResult.
     */
    private WechatAuthHelper otherLogin;
    /**
     * Package-private so ThirdPartyLoginCallback can read it to choose between a bind job and a
     * login task.
     */
    boolean bindMode = false;
    private LoginListener loginCallback;

    public ThirdPartyLoginActivity() {
        // Created in the constructor, so it exists before any helper is started.
        loginCallback = new ThirdPartyLoginCallback(this);
    }

    @Override
    protected void showInvalidIdentityIfNeeded() {
        Intent intent = getIntent();
        // A missing intent or host extra finishes as cancelled before anything is registered.
        if (intent == null || !intent.hasExtra(EXTRA_HOST_KEY)) {
            cancelAndFinish();
            return;
        }
        hostType = intent.getIntExtra(EXTRA_HOST_KEY, -1);
        String action = intent.getAction();
        if (ACTION_LOGIN.equals(action)) {
            bindMode = false;
            registerEventBus();
        } else if (ACTION_BIND.equals(action)) {
            bindMode = true;
            registerEventBus();
        } else {
            // An unknown action finishes as cancelled without registering on the bus or showing
            // the dialog.
            cancelAndFinish();
        }
    }

    private void registerEventBus() {
        de.greenrobot.event.EventBus.getDefault().register(this);
        showLoadingDialog();
    }

    /**
     * Package-private so LoginCancelListener and ThirdPartyLoginCallback can end the flow the same
     * way.
     */
    final void cancelAndFinish() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            de.greenrobot.event.EventBus.getDefault().unregister(this);
        } catch (Throwable e) {
            // Ignored: the activity may never have been registered.
        }
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Routes by hostType, not requestCode. Host type 5 is absent because the WeChat result
        // comes through the event bus.
        switch (hostType) {
            case 1:
                if (qqLogin != null) {
                    qqLogin.handleActivityResult(requestCode, resultCode, data);
                }
                break;
            case 2:
                if (weiboLogin != null) {
                    weiboLogin.handleActivityResult(requestCode, resultCode, data);
                }
                break;
        }
    }

    public void onEventMainThread(WechatAuthResult result) {
        if (otherLogin != null) {
            Intent intent = null;
            // Feeds the WeChat result to the helper in the same handleActivityResult form as QQ
            // and Weibo, with request code 1 and the error code as result code. Only error code 2
            // carries its message under result_data; other codes pass a null intent.
            if (result.errorCode == 2) {
                intent = new Intent();
                intent.putExtra("result_data", result.errorMessage);
            }
            otherLogin.handleActivityResult(1, result.errorCode, intent);
        }
    }

    public void onEventMainThread(AccountLoginTask.LoginResult result) {
        Intent intent = null;

        switch (result.status) {
            // Status 0 is success; any other status sets result 1.
            case 0:
                intent = new Intent();
                intent.putExtra("result_data", result.account);
                setResult(2, intent);
                // The result intent is already stored by setResult. Clearing the variable means
                // only the follow-up screen, if any, is started below.
                intent = null;

                // Positive credit opens RegisterSuccessActivity with the credit and its
                // description. For example, credit 10 shows that screen, while credit 0 just
                // finishes.
                if (result.credit > 0) {
                    intent = new Intent(this, RegisterSuccessActivity.class);
                    intent.putExtra("key_credit", result.credit);
                    intent.putExtra("key_message", result.creditDesc);
                }
                break;
            default:
                setResult(1);
        }
        // finish only schedules closing, so startActivity from this context still works
        // afterwards.
        finish();

        if (intent != null) {
            startActivity(intent);
        }
    }

    public void onEventMainThread(AccountBindJob.BindResult result) {
        // Defaults to the generic bind error; 0 means no toast.
        int errorResId = R.string.account_bind_error;
        switch (result.status) {
            case 0:
                AccountManager manager = AccountManager.getInstance();
                Account account = manager.getAccount();
                // With no logged-in account the binding is not stored, yet the call still counts
                // as success and shows no toast.
                if (account != null) {
                    account.addBinding(result.bindInfo);
                    account.save();
                }
                errorResId = 0;
                break;
            // Status 1008 maps to the already-bound message. Any other non-zero status keeps the
            // generic error.
            case 1008:
                errorResId = R.string.account_bind_error_already_bond;
                break;
        }
        if (errorResId != 0) {
            ResourceUtils.showToast(this, errorResId);
        }
        // Bind mode never calls setResult here, so the caller gets Android's default
        // RESULT_CANCELED unless something set a result earlier.
        finish();
    }

    @Override
    protected void configureDialog(LoadingDialog dialog) {
        // Dialog text follows the mode set in showInvalidIdentityIfNeeded.
        int msgId = bindMode ? R.string.account_bind_thirdparty : R.string.account_login_thirdparty;
        dialog.setOnCancelListener(new LoginCancelListener(this));
        dialog.setLoadingText(msgId);
    }

    @Override
    protected void onLoadingStarted() {
        switch (hostType) {
            case 1:
                startQqLogin();
                break;
            case 2:
                startWeiboLogin();
                break;
            case 5:
                startOtherLogin();
                break;
            default:
                // An unknown host type, including a negative one, cancels the loading.
                cancelLoading();
        }
    }

    private void startQqLogin() {
        // Each helper is created here; onActivityResult forwards results only when its field is
        // non-null.
        qqLogin = new QQLoginHelper();
        qqLogin.startLogin(this, hostType, loginCallback);
    }

    private void startWeiboLogin() {
        weiboLogin = new WeiboLoginHelper();
        weiboLogin.startLogin(this, hostType, loginCallback);
    }

    private void startOtherLogin() {
        otherLogin = new WechatAuthHelper();
        otherLogin.startLogin(this, hostType, loginCallback);
    }

}
