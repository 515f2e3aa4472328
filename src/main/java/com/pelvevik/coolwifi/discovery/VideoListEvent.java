/*
 * Describes one video-list load. VideoListFragment fills one in for a VideoInfoJob and also
 * handles VideoListEvent events on the main thread. mode chooses replace, prepend or append, and
 * defaults to append.
 */
package com.pelvevik.coolwifi.discovery;

import java.util.List;

public class VideoListEvent {

    public static final int MODE_REFRESH = 0;
    public static final int MODE_PREPEND = 1;
    public static final int MODE_APPEND = 2;

    public List<VideoInfo> videos;
    public String cursor;
    public boolean fromCache = false;
    public String lastVideoId;
    public int mode = MODE_APPEND;
    public boolean showNewToast = false;
}
