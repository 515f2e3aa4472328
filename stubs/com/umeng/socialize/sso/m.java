// Stand-in for a Umeng social SDK QQ/QZone SSO handler (not served by any registry).
package com.umeng.socialize.sso;

import android.app.Activity;

public class m extends UMSsoHandler {
    public m(Activity activity, String appId, String appKey) {
    }
}
