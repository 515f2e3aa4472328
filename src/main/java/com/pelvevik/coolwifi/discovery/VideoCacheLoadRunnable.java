/*
 * Reads the stored videos through VideoStore.loadVideos and posts them as a fromCache
 * VideoListEvent. VideoListFragment runs this through BackgroundExecutor and receives the event.
 */
package com.pelvevik.coolwifi.discovery;

class VideoCacheLoadRunnable implements Runnable {
    final VideoListFragment fragment;

    VideoCacheLoadRunnable(VideoListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        VideoListEvent params = new VideoListEvent();
        params.fromCache = true;
        params.videos = VideoStore.loadVideos();
        de.greenrobot.event.EventBus.getDefault().post(params);
    }
}
