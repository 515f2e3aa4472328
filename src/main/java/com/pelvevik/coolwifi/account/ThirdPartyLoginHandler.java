/*
 * Contract for a provider login helper. startLogin begins sign-in and reports to the callback, and
 * handleActivityResult takes results forwarded by the host activity.
 */
package com.pelvevik.coolwifi.account;

import android.app.Activity;
import android.content.Intent;

public interface ThirdPartyLoginHandler {

    void startLogin(Activity activity, int type, LoginListener callback);

    void handleActivityResult(int requestCode, int resultCode, Intent data);

}
