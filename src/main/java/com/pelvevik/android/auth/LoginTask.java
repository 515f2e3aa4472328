/*
 * Runnable that loginAsync hands to a new thread, capturing the config and the keepPassword flag
 * so that run calls the owner's doLogin with the same arguments the caller gave.
 */
package com.pelvevik.android.auth;

import com.pelvevik.android.srun.LoginConfig;

class LoginTask implements Runnable {

    final BaseAuthHandler owner;
    final LoginConfig loginConfig;
    final boolean keepPassword;

    LoginTask(BaseAuthHandler owner, LoginConfig loginConfig,
            boolean keepPassword) {
        this.owner = owner;
        this.loginConfig = loginConfig;
        this.keepPassword = keepPassword;
    }

    @Override
    public void run() {
        owner.doLogin(loginConfig, keepPassword);
    }
}
