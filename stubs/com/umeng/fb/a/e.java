// Stand-in for the Umeng feedback SDK's Reply (not served by any registry).
package com.umeng.fb.a;

import java.util.Date;

public class e {
    private final String content;
    private final Date date = new Date();

    e(String content) {
        this.content = content;
    }

    public String b() {
        return content;
    }

    public Date c() {
        return date;
    }
}
