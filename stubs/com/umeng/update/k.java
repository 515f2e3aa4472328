// Stand-in for the Umeng update SDK's UmengUpdateListener (not served by any registry).
package com.umeng.update;

public interface k {
    /** Status 0: an update exists; 1: no update. */
    void a(int status, o response);
}
