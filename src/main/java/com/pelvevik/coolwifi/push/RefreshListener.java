/*
 * Connects the pull-to-refresh list to paging: pulling up loads the next page, and pulling down
 * does nothing.
 */
package com.pelvevik.coolwifi.push;

import android.widget.ListView;

import com.pelvevik.android.widget.pullrefresh.PullToRefreshBase;

class RefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    final PushMessageActivity.PushMessageFragment activity;

    RefreshListener(PushMessageActivity.PushMessageFragment activity) {
        this.activity = activity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> base) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> base) {
        // false appends the page instead of resetting the list.
        activity.loadNextPage(false);
    }
}
