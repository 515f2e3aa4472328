/*
 * Routes ShareController results to ShareManager. It updates the ShareDialog hooks and gives the
 * callback first claim on each result. An unclaimed success queues a SocialShareTask, at most once
 * per reset of failureReported.
 */
package com.pelvevik.coolwifi.share;

import com.pelvevik.coolwifi.CoolWifi;
import com.pelvevik.coolwifi.task.SocialShareTask;

class ShareResultAdapter implements ShareController.ShareResultListener {
    final ShareManager manager;

    ShareResultAdapter(ShareManager manager) {
        this.manager = manager;
    }

    @Override
    public void onShareStart() {
        if (manager.shareDialog != null) {
            manager.shareDialog.onShareStart();
        }
        if (manager.callback != null) {
            manager.callback.onShareStarted();
        }
    }

    @Override
    public void onShareResult(int channel, boolean success) {
        if (manager.shareDialog != null) {
            manager.shareDialog.onShareEnd();
            manager.shareDialog.dismiss();
        }
        // A callback returning true claims the result. For example, if the callback returns false,
        // success is true and the flag is false, the flag becomes true and a task with requestCode
        // and channel is queued. A second success before a reset queues nothing.
        if (manager.callback != null && manager.callback.onShareResult(channel, success)) {
            // 这个时候的结果已经被外部处理了，这里什么也不需要做。
        } else if (success && !manager.failureReported) {
            // 这里表示没有被外部处理，而且分享成功了，提交这次分享。
            manager.failureReported = true;

            SocialShareTask task = new SocialShareTask(manager.requestCode, channel);
            CoolWifi.addJob(task);
        }
    }

    @Override
    public void onAuthStatus(int channel, int status) {
        // Statuses 0 and 2 end the share state; status 1 is ignored because a post may follow it.
        switch (status) {
            case 2:
            case 0:
                if (manager.shareDialog != null) {
                    manager.shareDialog.onShareEnd();
                }
                break;
        }
    }
}
