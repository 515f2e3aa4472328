/*
 * Click handler that opens InviteActivity for a logged-in user. Otherwise it hands off to
 * AccountUtils.createLoginIntent with the invite prompt string.
 */
package com.pelvevik.coolwifi.account;

import android.content.Intent;
import android.view.View;

import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.share.InviteActivity;

class InviteClickListener implements View.OnClickListener {

    final RegisterSuccessFragment fragment;

    InviteClickListener(RegisterSuccessFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Login state is checked at click time, not when the listener is built.
        if (AccountManager.getInstance().isLoggedIn()) {
            fragment.startActivity(new Intent(fragment.getActivity(), InviteActivity.class));
        } else {
            AccountUtils.createLoginIntent(fragment.getActivity(), R.string.login_action_4_invite);
        }
    }

}
