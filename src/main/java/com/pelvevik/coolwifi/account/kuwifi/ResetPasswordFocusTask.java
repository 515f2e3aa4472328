/*
 * Posted 100 ms after the reset fragment's activity is created; it opens the soft keyboard on the
 * phone field's EditText.
 */
package com.pelvevik.coolwifi.account.kuwifi;

import com.pelvevik.coolwifi.util.KeyboardUtils;

class ResetPasswordFocusTask implements Runnable {

    final PasswordActivity.ResetPasswordFragment fragment;

    ResetPasswordFocusTask(PasswordActivity.ResetPasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        KeyboardUtils.showKeyboard(fragment.getActivity(), fragment.phoneView.getEditText());
    }
}
