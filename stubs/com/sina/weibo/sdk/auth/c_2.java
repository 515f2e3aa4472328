// Stand-in for the Sina Weibo SDK's WeiboAuthListener (not served by any registry).
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

public interface c_2 {
    void a(Bundle values);

    /** Cancelled. */
    void a();

    void a(com.sina.weibo.sdk.b.c_2 error);
}
