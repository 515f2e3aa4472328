/*
 * Handles the outcome of a login attempt for AccountLoginActivity. On success it clears cached
 * user credits. A non-null account is then saved, posted on the default EventBus and followed by a
 * full sync. After that it hands off to AccountUtils.onLoginSuccess and closes the activity. On
 * failure it shows a toast, and a cancel does nothing.
 */
package com.pelvevik.coolwifi.account.kuwifi;

import com.pelvevik.coolwifi.CoolWifi;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.account.Account;
import com.pelvevik.coolwifi.account.AccountManager;
import com.pelvevik.coolwifi.account.AccountUtils;
import com.pelvevik.coolwifi.account.LoginListener;
import com.pelvevik.coolwifi.account.UserCredits;
import com.pelvevik.coolwifi.sync.SyncManager;
import com.pelvevik.coolwifi.util.ResourceUtils;

import de.greenrobot.event.EventBus;

class AccountLoginCallback implements LoginListener {

    final AccountLoginActivity activity;

    AccountLoginCallback(AccountLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoginSuccess(Account account) {
        UserCredits.clearUserCredits();
        // A null account skips saving, broadcasting and syncing, but the check-in test, the
        // AccountUtils hand-off and the finish below still run.
        if (account != null) {
            account.save();
            EventBus.getDefault().post(account);
            // 启动同步
            SyncManager.getInstance().syncAll();
        }
        // Runs after the account has been saved; a logged-in user who has not checked in today is
        // passed to AccountUtils.requireLogin.
        if (AccountManager.getInstance().isLoggedIn()
                && !UserCredits.isCheckedInToday()) {
            AccountUtils.requireLogin();
        }
        AccountUtils.onLoginSuccess(activity);
        // Skips finish when the activity is already finishing, for example if
        // AccountUtils.onLoginSuccess finished it.
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    @Override
    public void onLoginFailed() {
        ResourceUtils.showToast(CoolWifi.getAppContext(), R.string.login_failed_hint);
    }

    @Override
    public void onLoginCanceled() {

    }
}
