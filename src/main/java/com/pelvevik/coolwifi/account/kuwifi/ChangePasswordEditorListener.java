/*
 * Maps the keyboard's Send action on the confirm-password field to ChangePasswordFragment.submit.
 * It only does so while the submit button is enabled, meaning all three fields are non-blank.
 */
package com.pelvevik.coolwifi.account.kuwifi;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class ChangePasswordEditorListener implements TextView.OnEditorActionListener {

    final PasswordActivity.ChangePasswordFragment fragment;

    ChangePasswordEditorListener(PasswordActivity.ChangePasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEND && fragment.submitButton.isEnabled()) {
            fragment.submit();
            // True consumes the action; any other action falls through.
            return true;
        }
        return false;
    }
}
