/*
 * Deferred task that moves focus to the password field of AccountLoginActivity and opens the soft
 * keyboard on that field's inner EditText.
 */
package com.pelvevik.coolwifi.account.kuwifi;

import com.pelvevik.coolwifi.util.KeyboardUtils;

class AccountLoginFocusTask implements Runnable {

    final AccountLoginActivity activity;

    AccountLoginFocusTask(AccountLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.passwordInput.requestFocus();
        KeyboardUtils.showKeyboard(activity, activity.passwordInput.getEditText());
    }
}
