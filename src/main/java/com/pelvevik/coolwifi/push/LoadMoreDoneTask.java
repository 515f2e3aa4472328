/*
 * Finishes a page load: appends or resets the list with the fetched messages, then updates the
 * pull-up state and the empty view.
 */
package com.pelvevik.coolwifi.push;

import java.util.List;

class LoadMoreDoneTask implements Runnable {
    final LoadMoreTask task;
    final List messages;

    LoadMoreDoneTask(LoadMoreTask task, List messages) {
        this.task = task;
        this.messages = messages;
    }

    @Override
    public void run() {
        if (!task.activity.isGone()) {
            task.activity.addMessages(messages, task.reset);
            task.activity.listView.onPullUpRefreshComplete();
            task.activity.listView.showEmptyView(
                    task.activity.totalCount == 0);
            // More data remains while fewer messages are loaded than totalCount; 40 loaded of 45
            // keeps pull-up enabled, 45 of 45 disables it.
            task.activity.listView.setHasMoreData(
                    !(task.activity.adapter.getMessageCount() >= task.activity.totalCount));
        }
    }
}
