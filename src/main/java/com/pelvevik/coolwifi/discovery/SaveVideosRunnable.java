/*
 * Wraps VideoStore.saveVideos in a Runnable so the video list can be written from whatever thread
 * runs it; the raw list is handed on unchecked as a List<VideoInfo>.
 */
package com.pelvevik.coolwifi.discovery;

import java.util.ArrayList;

class SaveVideosRunnable implements Runnable {

    final VideoListFragment owner;
    final ArrayList videos;

    SaveVideosRunnable(VideoListFragment owner, ArrayList videos) {
        this.owner = owner;
        this.videos = videos;
    }

    @Override
    public void run() {
        VideoStore.saveVideos(videos);
    }

}
