package com.pelvevik.coolwifi.account.kuwifi;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Passes each change of the account field to the login screen, which enables the login button.
 */
class AccountTextWatcher implements TextWatcher {

    final AccountLoginActivity activity;

    AccountTextWatcher(AccountLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.onAccountChanged(s);
    }
}
