/*
 * Retry tap on the empty video list: scrolls to the top and starts a prepend load with refresh
 * set, so the offline path passes true.
 */
package com.pelvevik.coolwifi.discovery;

import android.view.View;

class VideoRetryClickListener implements View.OnClickListener {
    final VideoListFragment fragment;

    VideoRetryClickListener(VideoListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.scrollToTop(true);
        fragment.loadVideos(true, true);
    }
}
