/*
 * Starts login through AccountManager with id 3, then reports the same id to the button listener.
 * Both happen only while the owner's activity is set and not finishing.
 */
package com.pelvevik.coolwifi.ui;

import android.view.View;

import com.pelvevik.coolwifi.account.AccountManager;

class LoginEntranceClickListener implements View.OnClickListener {
    final LoginEntranceView owner;

    LoginEntranceClickListener(LoginEntranceView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.activity != null && !owner.activity.isFinishing()) {
            AccountManager.getInstance().login(owner.activity, 3,
                    owner.loginCallback);
            if (owner.loginButtonClickListener != null) {
                owner.loginButtonClickListener.onLoginClick(3);
            }
        }
    }
}
