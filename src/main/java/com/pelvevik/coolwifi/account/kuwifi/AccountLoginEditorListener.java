/*
 * Lets the keyboard's Send action submit the login, but only while the login button is enabled, so
 * it follows the same gate as tapping the button.
 */
package com.pelvevik.coolwifi.account.kuwifi;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class AccountLoginEditorListener implements TextView.OnEditorActionListener {

    final AccountLoginActivity activity;

    AccountLoginEditorListener(AccountLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEND && activity.loginButton.isEnabled()) {
            activity.submitLogin();
            // Returning true consumes the action; false leaves it to default handling.
            return true;
        }
        return false;
    }
}
