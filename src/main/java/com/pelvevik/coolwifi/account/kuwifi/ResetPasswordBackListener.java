/*
 * Back-button handler for ResetPasswordActivity: it hides the soft keyboard for the clicked view
 * first, then finishes the activity.
 */
package com.pelvevik.coolwifi.account.kuwifi;

import android.view.View;

import com.pelvevik.coolwifi.util.KeyboardUtils;

class ResetPasswordBackListener implements View.OnClickListener {

    final ResetPasswordActivity activity;

    ResetPasswordBackListener(ResetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        KeyboardUtils.hideKeyboard(v.getContext(), v);
        activity.finish();
    }
}
