package com.pelvevik.coolwifi;

import com.pelvevik.coolwifi.discovery.VideoInfo;
import com.pelvevik.coolwifi.discovery.VideoStore;

import java.util.List;

/**
 * Saves the first page of the discovery list, which requestHotList loads back.
 */
class DiscoveryCacheTask implements Runnable {

    private final WifiInfoActivity activity;
    private final List<VideoInfo> items;

    DiscoveryCacheTask(WifiInfoActivity activity, List<VideoInfo> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public void run() {
        VideoStore.saveVideos(items);
    }
}
