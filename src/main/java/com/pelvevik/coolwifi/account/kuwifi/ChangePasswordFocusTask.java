/*
 * Posted 100 ms after the change-password fragment's activity is created. It opens the soft
 * keyboard on the old-password field so typing can start at once.
 */
package com.pelvevik.coolwifi.account.kuwifi;

import com.pelvevik.coolwifi.util.KeyboardUtils;

class ChangePasswordFocusTask implements Runnable {

    final PasswordActivity.ChangePasswordFragment fragment;

    ChangePasswordFocusTask(PasswordActivity.ChangePasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        KeyboardUtils.showKeyboard(fragment.getActivity(), fragment.oldPasswordView.getEditText());
    }
}
