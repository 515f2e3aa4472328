// Stand-in for the Umeng social SDK's SocializeConfig (not served by any registry): keeps the SSO handlers it is given.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.List;

public class m {
    private final List<UMSsoHandler> handlers = new ArrayList<UMSsoHandler>();

    public void a(UMSsoHandler handler) {
        handlers.add(handler);
    }

    /** The handler waiting for this request code: none, as no handler here starts an activity. */
    public UMSsoHandler a(int requestCode) {
        return null;
    }
}
