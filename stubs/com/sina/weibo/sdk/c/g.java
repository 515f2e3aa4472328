// Stand-in for the Sina Weibo SDK's UsersAPI (not served by any registry): the Weibo server can't be had.
package com.sina.weibo.sdk.c;

import com.sina.weibo.sdk.auth.a_2;
import com.sina.weibo.sdk.net.Unavailable;
import com.sina.weibo.sdk.net.d_2;

public class g {
    public g(a_2 token) {
    }

    public void a(long uid, d_2 listener) {
        Unavailable.fail(listener);
    }
}
