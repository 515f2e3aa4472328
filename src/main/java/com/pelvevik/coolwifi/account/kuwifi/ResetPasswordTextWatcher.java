/*
 * Keeps the reset fragment's submit button in step with the phone field. After each edit, the
 * trimmed text is checked by AccountUtils.isEmailOrPhone and the button is enabled or disabled to
 * match. The other two callbacks do nothing.
 */
package com.pelvevik.coolwifi.account.kuwifi;

import android.text.Editable;
import android.text.TextWatcher;

import com.pelvevik.coolwifi.account.AccountUtils;

class ResetPasswordTextWatcher implements TextWatcher {

    final PasswordActivity.ResetPasswordFragment fragment;

    ResetPasswordTextWatcher(PasswordActivity.ResetPasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Trimmed first, so leading or trailing spaces do not change the result of the check.
        String account = s.toString().trim();
        fragment.submitButton.setEnabled(AccountUtils.isEmailOrPhone(account));
    }
}
