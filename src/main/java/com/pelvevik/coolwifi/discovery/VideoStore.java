/*
 * Static persistence for the discovery video list: saving and loading both go through the same
 * data file from getVideoFile. Saving writes the list as JSON, and loading parses it back with
 * VideoInfo.JsonFactory.
 */
package com.pelvevik.coolwifi.discovery;

import com.pelvevik.coolwifi.util.FileUtils;

import java.io.File;
import java.util.List;

public class VideoStore {

    private static File getVideoFile() {
        return FileUtils.getDataFile("discovery", "video.json");
    }

    public static void saveVideos(List<VideoInfo> videos) {
        FileUtils.writeJsonList(videos, getVideoFile());
    }

    public static List<VideoInfo> loadVideos() {
        return FileUtils.readJsonList(getVideoFile(),
                new VideoInfo.JsonFactory(), "preset/discovery_video.json");
    }

}
