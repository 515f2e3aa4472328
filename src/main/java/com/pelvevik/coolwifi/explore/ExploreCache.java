/*
 * Stores the explore card list as a JSON file in the explore directory and reads it back through
 * ExploreItem2's parser; a bundled preset path is also passed to the reader.
 */
package com.pelvevik.coolwifi.explore;

import com.pelvevik.android.util.BackgroundExecutor;
import com.pelvevik.coolwifi.util.FileUtils;

import java.io.File;
import java.util.List;

public class ExploreCache {
    private static final String DIR_NAME = "explore";
    private static final String FILE_NAME = "explore.json";
    private static final String PRESET_DIR = "preset" + File.separator;

    private static File getCacheFile() {
        return FileUtils.getFile(DIR_NAME, FILE_NAME);
    }

    public static List<ExploreItem2> loadCache() {
        String presetFile = PRESET_DIR + FILE_NAME;
        return FileUtils.readList(getCacheFile(), new ExploreItem2.ExploreItemFactory(), presetFile);
    }

    public static void saveCache(List<ExploreItem2> exploreItems) {
        // Null or empty lists are never written, so an empty result cannot replace an earlier
        // cache. The write runs later on BackgroundExecutor and keeps the same list reference
        // until it runs.
        if (exploreItems != null && !exploreItems.isEmpty()) {
            BackgroundExecutor.execute(new SaveCacheRunnable(exploreItems));
        }
    }

    /** package-local */ static void writeCache(List<ExploreItem2> exploreItems) {
        FileUtils.writeList(exploreItems, getCacheFile());
    }
}
