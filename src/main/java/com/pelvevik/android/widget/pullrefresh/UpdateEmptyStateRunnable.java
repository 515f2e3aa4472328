/*
 * Decides whether the target's list is empty, counting a missing adapter or a count of zero or
 * less as empty, and passes the result to updateEmptyState.
 */
package com.pelvevik.android.widget.pullrefresh;

class UpdateEmptyStateRunnable implements Runnable {
    final PullToRefreshMultiColListView target;

    UpdateEmptyStateRunnable(PullToRefreshMultiColListView views) {
        target = views;
    }

    @Override
    public void run() {
        final boolean isEmpty = target.listView.getAdapter() == null
                || target.listView.getAdapter().getCount() <= 0;
        target.updateEmptyState(isEmpty);
    }
}
