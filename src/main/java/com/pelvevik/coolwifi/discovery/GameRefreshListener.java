/*
 * Connects the list's refresh callbacks to GameListFragment.requestGames, always over the network.
 * Pull-down reloads from page 0, and the pull-up callback requests the next page.
 */
package com.pelvevik.coolwifi.discovery;

import android.widget.ListView;

import com.pelvevik.android.widget.pullrefresh.PullToRefreshBase;

class GameRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    final GameListFragment fragment;

    GameRefreshListener(GameListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        fragment.requestGames(true, false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        fragment.requestGames(false, false);
    }
}
