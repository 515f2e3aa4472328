/*
 * Forwards a click on the change-password submit button to ChangePasswordFragment.submit, which
 * validates all inputs before sending anything.
 */
package com.pelvevik.coolwifi.account.kuwifi;

import android.view.View;

class ChangePasswordClickListener implements View.OnClickListener {

    final PasswordActivity.ChangePasswordFragment fragment;

    ChangePasswordClickListener(PasswordActivity.ChangePasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.submit();
    }
}
