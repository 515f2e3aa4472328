// Stand-in for the Sina Weibo SDK's WeiboException (not served by any registry).
package com.sina.weibo.sdk.b;

public class c_2 extends RuntimeException {
    public c_2(String message) {
        super(message);
    }
}
