// Stand-in for the Umeng update SDK's UmengDownloadListener (not served by any registry).
package com.umeng.update;

public interface b_2 {
    void a();

    void a(int progress);

    /** Result 1: downloaded to filePath; 0: failed. */
    void a(int result, String filePath);
}
