/*
 * Switches from login to registration: a menu-item click opens AccountRegisterActivity and then
 * finishes the login activity, so it is no longer on the back stack.
 */
package com.pelvevik.coolwifi.account.kuwifi;

import android.content.Intent;

import com.pelvevik.android.widget.menu.MenuItem2;

class AccountLoginRegisterListener implements MenuItem2.OnMenuItemClickListener {

    final AccountLoginActivity activity;

    AccountLoginRegisterListener(AccountLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMenuItemClick(MenuItem2 item) {
        Intent intent = new Intent(activity, AccountRegisterActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
