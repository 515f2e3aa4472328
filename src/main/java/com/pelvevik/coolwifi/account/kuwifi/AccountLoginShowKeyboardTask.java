/*
 * Runnable posted by AccountLoginClearListener. It reaches the login activity through that
 * listener and reopens the soft keyboard on the account field.
 */
package com.pelvevik.coolwifi.account.kuwifi;

import com.pelvevik.coolwifi.util.KeyboardUtils;

class AccountLoginShowKeyboardTask implements Runnable {

    final AccountLoginClearListener host;

    AccountLoginShowKeyboardTask(AccountLoginClearListener host) {
        this.host = host;
    }

    @Override
    public void run() {
        KeyboardUtils.showKeyboard(host.activity.accountInput.getContext(),
                host.activity.accountInput.getEditText());
    }
}
