// Stand-in for the Sina Weibo SDK's RequestListener (not served by any registry).
package com.sina.weibo.sdk.net;

public interface d_2 {
    void a(String response);

    void a(com.sina.weibo.sdk.b.c_2 error);
}
