package com.pelvevik.coolwifi;

import com.pelvevik.coolwifi.account.Account;
import com.pelvevik.coolwifi.account.LoginListener;

/**
 * A login started from the account screen refreshes its profile and credit; a failed or
 * cancelled one leaves the screen as it is.
 */
class AccountChangeListener implements LoginListener {
    final MyAccountActivity activity;

    AccountChangeListener(MyAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoginSuccess(Account account) {
        activity.onEventMainThread(account);
    }

    @Override
    public void onLoginFailed() {
    }

    @Override
    public void onLoginCanceled() {
    }
}
