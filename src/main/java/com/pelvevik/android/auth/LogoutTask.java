/*
 * Runnable that logoutAsync hands to a new thread; run calls the owner's doLogout with the config
 * captured at construction.
 */
package com.pelvevik.android.auth;

import com.pelvevik.android.srun.LoginConfig;

class LogoutTask implements Runnable {

    final BaseAuthHandler owner;
    final LoginConfig loginConfig;

    LogoutTask(BaseAuthHandler owner, LoginConfig loginConfig) {
        this.owner = owner;
        this.loginConfig = loginConfig;
    }

    @Override
    public void run() {
        owner.doLogout(loginConfig);
    }
}
