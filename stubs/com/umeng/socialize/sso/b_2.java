// Stand-in for a Umeng social SDK QQ/QZone SSO handler (not served by any registry).
package com.umeng.socialize.sso;

import android.app.Activity;

public class b_2 extends UMSsoHandler {
    public b_2(Activity activity, String appId, String appKey) {
    }
}
