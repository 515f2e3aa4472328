/*
 * Click handler for the default event banner. A logged-in user goes straight to InviteActivity.
 * Otherwise AccountUtils.createLoginIntent is called with the fragment's activity and the invite
 * login prompt string.
 */
package com.pelvevik.coolwifi.home;

import android.content.Intent;
import android.view.View;

import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.account.AccountManager;
import com.pelvevik.coolwifi.account.AccountUtils;
import com.pelvevik.coolwifi.share.InviteActivity;

class InviteClickListener implements View.OnClickListener {

    final MainFragment owner;

    InviteClickListener(MainFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (AccountManager.getInstance().isLoggedIn()) {
            owner.startActivity(new Intent(owner.getActivity(), InviteActivity.class));
        } else {
            AccountUtils.createLoginIntent(owner.getActivity(), R.string.login_action_4_invite);
        }
    }
}
