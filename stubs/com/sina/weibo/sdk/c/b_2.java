// Stand-in for the Sina Weibo SDK's token request (not served by any registry): the Weibo server can't be had.
package com.sina.weibo.sdk.c;

import com.sina.weibo.sdk.net.Unavailable;
import com.sina.weibo.sdk.net.d_2;

public class b_2 {
    public void a(String code, String appKey, String appSecret, String redirectUrl, d_2 listener) {
        Unavailable.fail(listener);
    }
}
