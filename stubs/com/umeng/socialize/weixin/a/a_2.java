// Stand-in for the Umeng social SDK's UMWXHandler (not served by any registry).
package com.umeng.socialize.weixin.a;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

public class a_2 extends UMSsoHandler {
    private boolean toCircle;

    public a_2(Context context, String appId, String appSecret) {
    }

    public void d(boolean toCircle) {
        this.toCircle = toCircle;
    }
}
