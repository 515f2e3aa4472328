/*
 * Maps a pull-down to reloading the invite list from page 0, and a pull-up or scroll load to
 * fetching the next page.
 */
package com.pelvevik.coolwifi.account;

import android.widget.ListView;

import com.pelvevik.android.widget.pullrefresh.PullToRefreshBase;

class InviteListRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

    final InviteListFragment fragment;

    InviteListRefreshListener(InviteListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        fragment.loadPage(true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        fragment.loadPage(false);
    }
}
