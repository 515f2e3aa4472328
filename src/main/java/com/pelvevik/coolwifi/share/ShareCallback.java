/*
 * Hooks for callers of ShareManager; returning true from onShareResult stops ShareResultAdapter
 * from queuing its own share report.
 */
package com.pelvevik.coolwifi.share;

public interface ShareCallback {
    boolean onShareStarted();
    boolean onShareResult(int channel, boolean success);
    void onShareCancelled();
}
