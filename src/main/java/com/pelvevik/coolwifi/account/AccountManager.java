/*
 * Keeps the app's single current account: it is read lazily from preferences on first use, cached
 * in memory, replaced by saveAccount and removed by clearAccount or logout. Login requests are
 * routed by type either to the Kuwifi launcher or to the third-party SDK launcher. loginType
 * remembers which launcher is pending, so onActivityResult can hand the result back to the same
 * one. initTencent should run before the first account load, because only that load passes a
 * stored QQ token to the Tencent SDK.
 */
package com.pelvevik.coolwifi.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.tauth.Tencent;
import com.pelvevik.coolwifi.CoolWifi;
import com.pelvevik.coolwifi.account.kuwifi.AccountLoginLauncher;
import com.pelvevik.coolwifi.account.qq.QQLoginHelper;
import com.pelvevik.coolwifi.account.wechat.WechatAuthHelper;
import com.pelvevik.coolwifi.account.weibo.WeiboLoginHelper;
import com.pelvevik.coolwifi.util.Prefs;

/**
 * 用户账号管理。
 */
public enum AccountManager {
    INSTANCE;

    private static final String TAG = "AccountManager";
    private static final boolean DEBUG = false;

    private static final String PREF_NAME = "coolwifi_account";
    private static final String PREF_KEY = "account";

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    private Context context;
    private Account account;
    /**
     * Type of the login flow that is waiting for an activity result. It is separate from the
     * stored account's type, which getLoginType reports.
     */
    private int loginType;

    private Tencent tencent;

    private AccountLoginLauncher kuwifiHelper;
    private ThirdPartyLoginLauncher sdkHelper;

    private AccountManager() {
        context = CoolWifi.getAppContext();
        loginType = Account.TYPE_NONE;
    }

    public void initTencent() {
        tencent = Tencent.createInstance(ShareConstants.QQ_APP_ID, context);
    }

    /**
     * Reads preferences only while nothing is cached, so after a save or a first load they are not
     * read again. After clearAccount, the next call rereads them and finds nothing.
     */
    private synchronized void loadAccount() {
        if (account == null) {
            final String json = Prefs.getString(PREF_NAME, PREF_KEY, null);
            account = Account.fromJsonString(json);
            if (account != null && account.isQq() && tencent != null) {
                tencent.setOpenId(account.getUid());
                // expire is compared with epoch milliseconds, and the SDK takes the remaining
                // seconds as text. An expiry one hour from now gives 3600000 / 1000 = "3600"; a
                // past expiry gives a negative count.
                final long seconds = (account.getExpire() - System.currentTimeMillis()) / 1000;
                tencent.setAccessToken(account.getToken(), String.valueOf(seconds));
            }
        }
    }

    /**
     * 保存用户账号信息。
     * @param account 用户账号。
     */
    public void saveAccount(Account account) {
        if (account != null) {
            // The stored value is Account.toString(), the JSON that loadAccount later parses with
            // Account.fromJsonString.
            Prefs.putString(PREF_NAME, PREF_KEY, account.toString());
            this.account = account;
        }
    }

    /**
     * 获取登录的用户账号信息。
     * @return 登录的用户账号信息。
     */
    public Account getAccount() {
        loadAccount();
        return account;
    }

    public void clearAccount() {
        account = null;
        Prefs.remove(PREF_NAME, PREF_KEY);
    }

    public int getLoginType() {
        loadAccount();
        return account != null ? account.getType() : Account.TYPE_NONE;
    }

    /**
     * 获取用户是否已经登录。
     *
     * @return 用户是否已经登录。
     */
    public synchronized boolean isLoggedIn() {
        // Unlike Account.isLoggedIn, only the type is checked here. TYPE_NONE or any unlisted type
        // reads as logged out.
        loadAccount();
        if (account != null) {
            switch (account.getType()) {
                case Account.TYPE_KUWIFI:
                case Account.TYPE_QQ:
                case Account.TYPE_WEIBO:
                case Account.TYPE_PHONE:
                case Account.TYPE_WECHAT_OPEN:
                case Account.TYPE_WECHAT_APP:
                    return true;
            }
        }
        return false;
    }

    public void login(Activity activity, int type, LoginListener listener) {
        loadAccount();

        // Unlisted types, including TYPE_WECHAT_OPEN, start nothing and never call the listener.
        switch (type) {
            case Account.TYPE_KUWIFI:
            case Account.TYPE_PHONE:
                loginWithKuwifi(activity, type, listener);
                break;
            case Account.TYPE_QQ:
            case Account.TYPE_WEIBO:
            case Account.TYPE_WECHAT_APP:
                loginWithSdk(activity, type, listener);
                break;
            default:
                break;
        }
    }

    private void loginWithKuwifi(Activity activity, int type, LoginListener listener) {
        kuwifiHelper = new AccountLoginLauncher();
        kuwifiHelper.startLogin(activity, type, listener);
        // Recorded after starting, so onActivityResult routes the result back to this launcher.
        loginType = type;
    }

    private void loginWithSdk(Activity activity, int type, LoginListener listener) {
        sdkHelper = new ThirdPartyLoginLauncher();
        sdkHelper.startLogin(activity, type, listener);
        loginType = type;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (loginType) {
            case Account.TYPE_KUWIFI:
            case Account.TYPE_PHONE:
                if (kuwifiHelper != null) {
                    kuwifiHelper.handleActivityResult(requestCode, resultCode, data);
                }
                break;
            case Account.TYPE_QQ:
            case Account.TYPE_WEIBO:
            case Account.TYPE_WECHAT_APP:
                if (sdkHelper != null) {
                    sdkHelper.handleActivityResult(requestCode, resultCode, data);
                }
                break;
            default:
                break;
        }
        // Reset after every result, so a second result that arrives without a new login is
        // dropped.
        loginType = Account.TYPE_NONE;
    }

    /**
     * 退出登录。
     */
    public void logout() {
        loadAccount();
        if (account != null) {
            switch (account.getType()) {
                case Account.TYPE_QQ:
                    QQLoginHelper.logout(context, account);
                    break;
                case Account.TYPE_WEIBO:
                    WeiboLoginHelper.logout(context, account);
                    break;
                case Account.TYPE_WECHAT_OPEN:
                case Account.TYPE_WECHAT_APP:
                    WechatAuthHelper.onLoginSuccess(context, account);
                    break;
            }
            clearAccount();
        }
        UserCredits.clearUserCredits();
        // A fresh Account has type TYPE_NONE and no uid, so subscribers receive a logged-out
        // account. It is posted even when no account was stored.
        de.greenrobot.event.EventBus.getDefault().post(new Account());
    }

    public void refreshAuth() {
        loadAccount();
        if (account != null) {
            // Only QQ, Weibo and WeChat app accounts are refreshed; every other type does nothing.
            switch (account.getType()) {
                case Account.TYPE_QQ:
                    QQLoginHelper.fetchUserInfo(context, account);
                    break;
                case Account.TYPE_WEIBO:
                    WeiboLoginHelper.fetchUserInfo(context, account);
                    break;
                case Account.TYPE_WECHAT_APP:
                    WechatAuthHelper.fetchUserInfo(context, account);
                    break;
            }
        }
    }
}
