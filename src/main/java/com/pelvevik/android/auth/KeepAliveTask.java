/*
 * Runnable that keepAliveAsync hands to a new thread; run calls the owner's doKeepAlive with the
 * config captured at construction.
 */
package com.pelvevik.android.auth;

import com.pelvevik.android.srun.LoginConfig;

class KeepAliveTask implements Runnable {

    final BaseAuthHandler owner;
    final LoginConfig loginConfig;

    KeepAliveTask(BaseAuthHandler owner, LoginConfig loginConfig) {
        this.owner = owner;
        this.loginConfig = loginConfig;
    }

    @Override
    public void run() {
        owner.doKeepAlive(loginConfig);
    }
}
