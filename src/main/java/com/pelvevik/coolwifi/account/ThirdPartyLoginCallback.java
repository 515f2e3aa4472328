/*
 * Listener that ThirdPartyLoginActivity gives to each provider helper. When provider sign-in
 * succeeds, it queues an AccountBindJob in bind mode, or otherwise an AccountLoginTask, carrying
 * the provider's uid, type and token through CoolWifi.addJob. The activity then waits for that
 * task's result event. A null account or a failure finishes with result 1, and a cancel finishes
 * with RESULT_CANCELED.
 */
package com.pelvevik.coolwifi.account;

import com.pelvevik.coolwifi.CoolWifi;
import com.pelvevik.coolwifi.task.AccountBindJob;
import com.pelvevik.coolwifi.task.AccountLoginTask;
import com.pelvevik.coolwifi.task.BaseTask;

class ThirdPartyLoginCallback implements LoginListener {

    final ThirdPartyLoginActivity activity;

    ThirdPartyLoginCallback(ThirdPartyLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoginSuccess(Account account) {
        if (account != null) {
            BaseTask task;
            if (activity.bindMode) {
                AccountBindJob bindJob = new AccountBindJob(account.getUid(), account.getType(), null);
                task = bindJob;
                bindJob.setToken(account.getToken());
            } else {
                AccountLoginTask loginTask = new AccountLoginTask(
                        account.getUid(), account.getType(), null);
                // The login task also receives the token expiry; the bind job gets only the token.
                loginTask.setToken(account.getToken(), account.getExpire());
                task = loginTask;
            }
            CoolWifi.addJob(task);
        } else {
            onLoginFailed();
        }
    }

    @Override
    public void onLoginFailed() {
        activity.setResult(1);
        activity.finish();
    }

    @Override
    public void onLoginCanceled() {
        activity.cancelAndFinish();
    }

}
