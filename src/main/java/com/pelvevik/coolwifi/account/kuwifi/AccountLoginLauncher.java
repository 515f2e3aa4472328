/*
 * Starts AccountLoginActivity for a result and registers the slide-in-from-right and
 * slide-out-to-right transition through BaseActivity's global animation setting.
 */
package com.pelvevik.coolwifi.account.kuwifi;

import android.app.Activity;
import android.content.Intent;

import com.pelvevik.coolwifi.BaseActivity;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.account.BaseLoginHelper;

public class AccountLoginLauncher extends BaseLoginHelper {
    @Override
    protected void startLogin(Activity activity, int requestCode) {
        activity.startActivityForResult(
                new Intent(activity, AccountLoginActivity.class),
                1
        );
        // Same enter, hold, hold, exit order that PasswordActivity and ResetPasswordActivity pass
        // to setActivityAnimations.
        BaseActivity.setGlobalAnimations(
                R.anim.activity_slide_in_from_right,
                R.anim.hold,
                R.anim.hold,
                R.anim.activity_slide_out_to_right
        );
    }
}
