/*
 * Login helper that starts ThirdPartyLoginActivity in login mode for the given host type with
 * request code 1. The provider flow then runs inside that activity.
 */
package com.pelvevik.coolwifi.account;

import android.app.Activity;
import android.content.Intent;

public class ThirdPartyLoginLauncher extends BaseLoginHelper {

    @Override
    protected void startLogin(Activity activity, int type) {
        Intent intent = new Intent(activity, ThirdPartyLoginActivity.class);
        intent.setAction(ThirdPartyLoginActivity.ACTION_LOGIN);
        intent.putExtra(ThirdPartyLoginActivity.EXTRA_HOST_KEY, type);
        activity.startActivityForResult(intent, 1);
    }

}
