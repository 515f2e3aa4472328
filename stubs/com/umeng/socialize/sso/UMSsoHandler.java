// Stand-in for the Umeng social SDK's UMSsoHandler (not served by any registry): no platform client to sign in through.
package com.umeng.socialize.sso;

import android.content.Intent;

public class UMSsoHandler {
    /** Adds this handler to the SDK; nothing to register with here. */
    public void i() {
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
