/*
 * Turns LoginListener events into AccountUtils.LoginCallback calls, saving the account on the way;
 * a null callback is tolerated.
 */
package com.pelvevik.coolwifi.account;

/**
 * 登录事件监听适配器，将登录回调适配到登录监听器。
 */
final class LoginListenerAdapter implements LoginListener {
    final AccountUtils.LoginCallback callback;

    LoginListenerAdapter(AccountUtils.LoginCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onLoginSuccess(Account account) {
        if (account != null) {
            // Saved before posting, so subscribers that read AccountManager see the new account.
            // User credits are cleared even when account is null.
            account.save();
            de.greenrobot.event.EventBus.getDefault().post(account);
        }
        UserCredits.clearUserCredits();
        if (callback != null) {
            callback.onSuccess();
        }
    }

    @Override
    public void onLoginFailed() {
        if (callback != null) {
            callback.onFailure();
        }
    }

    @Override
    public void onLoginCanceled() {
        // do nothing
    }
}
