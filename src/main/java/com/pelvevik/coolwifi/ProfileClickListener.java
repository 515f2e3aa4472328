package com.pelvevik.coolwifi;

import android.content.Intent;
import android.view.View;

import com.pelvevik.coolwifi.account.Account;
import com.pelvevik.coolwifi.account.UserInfoEditActivity;

/**
 * Clicks on the account screen's header: the portrait opens the profile editor when logged in
 * and the CoolWifi login otherwise, the three auth buttons log in with their account type, and
 * the sign-in button checks in.
 */
class ProfileClickListener implements View.OnClickListener {
    final MyAccountActivity activity;

    ProfileClickListener(MyAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.portrait_layout:
                if (activity.mAccountManager.isLoggedIn()) {
                    activity.startActivity(new Intent(activity, UserInfoEditActivity.class));
                } else {
                    login(Account.TYPE_KUWIFI);
                }
                break;
            case R.id.qq_auth:
                login(Account.TYPE_QQ);
                break;
            case R.id.weibo_auth:
                login(Account.TYPE_WEIBO);
                break;
            case R.id.kuwifi_auth:
                login(Account.TYPE_KUWIFI);
                break;
            case R.id.sign_in_button:
                activity.checkIn();
                break;
            default:
                break;
        }
    }

    private void login(int type) {
        activity.mAccountManager.login(activity, type, activity.mAccountListener);
    }
}
