/*
 * Persists credit wall item lists as JSON files, one file per type, and keeps a disable flag in
 * preferences. saveAsync keeps at most the first 20 items, copies them into a new list and hands
 * that list to a SaveItemsTask on the background executor, which calls saveSync. loadCache reads
 * the same file with the item parser and also passes a path under the preset directory that is
 * named like the cache file.
 */
package com.pelvevik.coolwifi.creditwall;

import com.pelvevik.android.util.BackgroundExecutor;
import com.pelvevik.coolwifi.util.FileUtils;
import com.pelvevik.coolwifi.util.IdentityManager;
import com.pelvevik.coolwifi.util.Prefs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CreditWallCache {

    private static final String CACHE_DIR = "creditwall";
    private static final String CACHE_NAME = "creditwall";
    private static final String EXTENSION_JSON = ".json";
    private static final String PRESET_DIR = "preset" + File.separator;
    /**
     * The key ends with the channel string from IdentityManager, so the disable flag is stored
     * separately for each channel value.
     */
    private static final String PREF_DISABLE_KEY = "pref_credit_wall_disable_"
            + IdentityManager.getInstance().getUmengChannel();

    /**
     * For example, type 1 maps to "creditwall1.json" inside the "creditwall" directory.
     */
    private static File cacheFile(int type) {
        return FileUtils.getFile(CACHE_DIR, CACHE_NAME + type
                + EXTENSION_JSON);
    }

    public static void saveAsync(List<CreditWallItem> items, int type) {
        if (items == null || items.isEmpty()) {
            return;
        }
        List<CreditWallItem> limited;
        // The limit of 20 matches the page size that CreditWallFragment uses to decide whether
        // more data exists.
        if (items.size() > 20) {
            // subList is only a view of the caller's list, so it is copied before the list is
            // handed to another thread.
            limited = new ArrayList<>(items.subList(0, 20));
        } else {
            limited = new ArrayList<>(items);
        }
        BackgroundExecutor.execute(new SaveItemsTask(limited, type));
    }

    static void saveSync(List<CreditWallItem> items, int type) {
        FileUtils.writeList(items, cacheFile(type));
    }

    public static List<CreditWallItem> loadCache(int type) {
        // The third argument follows the same naming, for example "preset/creditwall0.json" for
        // type 0.
        return FileUtils.readList(cacheFile(type), new CreditWallItem.CreditWallItemParser(),
                PRESET_DIR + CACHE_NAME + type + EXTENSION_JSON);
    }

    static void setDisabled(boolean disabled) {
        Prefs.putBoolean(PREF_DISABLE_KEY, disabled);
    }

    public static boolean isDisabled() {
        return Prefs.getBoolean(PREF_DISABLE_KEY, false);
    }
}
