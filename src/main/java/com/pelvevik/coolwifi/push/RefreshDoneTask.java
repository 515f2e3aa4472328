/*
 * Finishes a refresh: with no messages it hides the loading view, otherwise it shows the edit
 * actions and reloads from the first page.
 */
package com.pelvevik.coolwifi.push;

class RefreshDoneTask implements Runnable {
    final RefreshTask task;

    RefreshDoneTask(RefreshTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (!task.activity.isGone()) {
            if (task.activity.totalCount == 0) {
                task.activity.hideLoading();
            } else {
                task.activity.showEditActions();
                // true asks the next page load to reset the list rather than append.
                task.activity.loadNextPage(true);
            }
        }
    }
}
