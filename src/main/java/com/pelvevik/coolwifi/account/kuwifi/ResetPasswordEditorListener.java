/*
 * Lets the keyboard's Send action on the phone field submit the reset request, but only while the
 * submit button is enabled, meaning the input passes isEmailOrPhone.
 */
package com.pelvevik.coolwifi.account.kuwifi;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class ResetPasswordEditorListener implements TextView.OnEditorActionListener {

    final PasswordActivity.ResetPasswordFragment fragment;

    ResetPasswordEditorListener(PasswordActivity.ResetPasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEND && fragment.submitButton.isEnabled()) {
            fragment.submit();
            // Consumes the action; otherwise it returns false for default handling.
            return true;
        }
        return false;
    }
}
