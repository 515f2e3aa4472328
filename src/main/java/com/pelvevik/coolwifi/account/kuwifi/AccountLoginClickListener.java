/*
 * Dispatches clicks on the login screen by view id: the login button submits the form, and the
 * forgot-password link opens ResetPasswordActivity. Other ids are ignored.
 */
package com.pelvevik.coolwifi.account.kuwifi;

import android.content.Intent;
import android.text.Editable;
import android.view.View;

import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.account.AccountUtils;

class AccountLoginClickListener implements View.OnClickListener {

    final AccountLoginActivity activity;

    AccountLoginClickListener(AccountLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login:
                activity.submitLogin();
                break;
            case R.id.forget_pwd:
                Editable editable = activity.accountInput.getText();
                Intent intent = new Intent(activity, ResetPasswordActivity.class);
                // Only a phone-shaped entry is forwarded. Otherwise the "account_name" extra is
                // null, which ResetPasswordActivity passes on to ForgetPwdFragment.newInstance.
                CharSequence phone = AccountUtils.isPhoneNumber(editable) ? editable : null;
                intent.putExtra("account_name", phone);
                activity.startActivity(intent);
                break;
        }
    }
}
