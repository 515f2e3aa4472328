/*
 * Forwards the reset-password submit click to ResetPasswordFragment.submit, which checks for text
 * and network before queueing the job.
 */
package com.pelvevik.coolwifi.account.kuwifi;

import android.view.View;

class ResetPasswordClickListener implements View.OnClickListener {

    final PasswordActivity.ResetPasswordFragment fragment;

    ResetPasswordClickListener(PasswordActivity.ResetPasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.submit();
    }
}
