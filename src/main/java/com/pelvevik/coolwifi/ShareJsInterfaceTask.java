package com.pelvevik.coolwifi;

import com.pelvevik.coolwifi.share.ShareContent;

/**
 * Captures the share target and refresh flag so share can run later, with its third argument
 * always true.
 */
class ShareJsInterfaceTask implements Runnable {
    final EnhancedBrowserActivity.ShareJsInterface shareJsInterface;
    final EnhancedBrowserActivity activity;
    final ShareContent target;
    final boolean forceRefresh;

    ShareJsInterfaceTask(EnhancedBrowserActivity.ShareJsInterface shareJsInterface,
                         EnhancedBrowserActivity activity, ShareContent target,
                         boolean forceRefresh) {
        this.shareJsInterface = shareJsInterface;
        this.activity = activity;
        this.target = target;
        this.forceRefresh = forceRefresh;
    }

    @Override
    public void run() {
        // A null activity turns the task into a no-op.
        if (activity != null) {
            activity.share(target, forceRefresh, true);
        }
    }
}
