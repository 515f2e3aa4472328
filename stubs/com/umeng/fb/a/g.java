// Stand-in for the Umeng feedback SDK's UserInfo (not served by any registry).
package com.umeng.fb.a;

import java.util.Map;

public class g {
    private Map<String, String> contact;

    public Map<String, String> d() {
        return contact;
    }

    public void a(Map<String, String> contact) {
        this.contact = contact;
    }
}
