/*
 * Connects the list's refresh callbacks to VideoListFragment.loadVideos: pull-down prepends at the
 * top, and the pull-up callback appends at the bottom. Both pass refresh as false, which matters
 * only when there is no network.
 */
package com.pelvevik.coolwifi.discovery;

import com.pelvevik.android.widget.pullrefresh.MultiColumnListView;
import com.pelvevik.android.widget.pullrefresh.PullToRefreshBase;

class VideoRefreshListener implements PullToRefreshBase.OnRefreshListener<MultiColumnListView> {
    final VideoListFragment fragment;

    VideoRefreshListener(VideoListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<MultiColumnListView> refreshView) {
        fragment.loadVideos(false, true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<MultiColumnListView> refreshView) {
        fragment.loadVideos(false, false);
    }
}
