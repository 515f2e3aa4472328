/*
 * Share callback for EnhancedBrowserActivity that records each successful share under the
 * "js_interface" source, together with its what code.
 */
package com.pelvevik.coolwifi;

import com.pelvevik.coolwifi.share.ShareCallback;
import com.pelvevik.coolwifi.share.ShareHelper;

class EnhancedBrowserShareListener implements ShareCallback {
    final EnhancedBrowserActivity activity;

    EnhancedBrowserShareListener(EnhancedBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onShareStarted() {
        // Returns false whenever a share starts.
        return false;
    }

    @Override
    public boolean onShareResult(int what, boolean successful) {
        if (successful) {
            ShareHelper.recordShare("js_interface", what);
        }
        // Returns true for both success and failure.
        return true;
    }

    @Override
    public void onShareCancelled() {
    }
}
