/*
 * Shows the list's empty view exactly when totalCount is 0, and hides it otherwise.
 */
package com.pelvevik.coolwifi.push;

class FooterUpdateTask implements Runnable {
    final PushMessageActivity.PushMessageFragment activity;

    FooterUpdateTask(PushMessageActivity.PushMessageFragment activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.listView.showEmptyView(activity.totalCount == 0);
    }
}
