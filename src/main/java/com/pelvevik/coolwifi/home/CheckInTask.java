/*
 * Startup job posted as "check_in" only for a logged-in user not yet checked in today; it calls
 * AccountUtils.requireLogin.
 */
package com.pelvevik.coolwifi.home;

import com.pelvevik.coolwifi.account.AccountUtils;

class CheckInTask implements Runnable {

    final StartupTasks owner;

    CheckInTask(StartupTasks owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        AccountUtils.requireLogin();
    }

}
