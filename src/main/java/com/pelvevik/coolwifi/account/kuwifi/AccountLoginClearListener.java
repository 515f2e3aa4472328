/*
 * After the account field is cleared, this posts AccountLoginShowKeyboardTask on that field's
 * message queue with a 100 ms delay, so the soft keyboard reopens on it.
 */
package com.pelvevik.coolwifi.account.kuwifi;

import com.pelvevik.android.widget.ClearableEditText;

class AccountLoginClearListener implements ClearableEditText.OnClearListener {

    final AccountLoginActivity activity;

    AccountLoginClearListener(AccountLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClear() {
        activity.accountInput.postDelayed(new AccountLoginShowKeyboardTask(this), 100);
    }
}
