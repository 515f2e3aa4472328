/*
 * Places app files under the internal files directory, creating folders as needed. Entity lists
 * are stored as one JSON array per file, written through JsonEntity.toJson and read back through a
 * JsonEntityParser. A list falls back to an asset only when no saved file exists. The remaining
 * helpers copy streams and asset chunks into files, delete trees, format sizes and hand a file to
 * a viewer app. The *List, get*File and delete* variants delegate to one implementation each.
 */
package com.pelvevik.coolwifi.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.pelvevik.coolwifi.CoolWifi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * App files: the cache root, lists of JSON entities kept in files (with a preset in the assets),
 * copying and deleting.
 */
public final class FileUtils {

    /** An object that is saved as one JSON object of a list file. */
    public interface JsonEntity {
        JSONObject toJson();

        /**
         * Delegates to toJson, so either name produces the same JSON.
         */
        default JSONObject toJsonObject() {
            return toJson();
        }
    }

    /** Makes an entity from one JSON object of a list file; null skips it. */
    public interface JsonEntityParser {
        JsonEntity parseEntity(JSONObject json);
    }

    private FileUtils() {
    }

    // ---- locations ----

    /** The root of the app's own data files; list caches live under it. */
    public static String getCacheRoot(Context context) {
        // Uses getFilesDir, not getCacheDir, so list files here survive the system clearing the
        // cache.
        return context.getFilesDir().getAbsolutePath();
    }

    public static String getAppDirPath(Context context) {
        return getCacheRoot(context);
    }

    public static String getCacheDirPath(Context context) {
        return context.getCacheDir().getAbsolutePath();
    }

    /** dir/name under the cache root (dir may be null); the folder is created. */
    public static File getFile(String dir, String name) {
        // Always resolves against the application context, so callers need no Context.
        String root = getCacheRoot(CoolWifi.getAppContext());
        File folder = TextUtils.isEmpty(dir) ? new File(root) : new File(root, dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return new File(folder, name);
    }

    /**
     * getDataFile, getCacheFile and getInternalFile all map to the same folder under the cache
     * root.
     */
    public static File getDataFile(String dir, String name) {
        return getFile(dir, name);
    }

    public static File getCacheFile(String dir, String name) {
        return getFile(dir, name);
    }

    public static File getInternalFile(String dir, String name) {
        return getFile(dir, name);
    }

    // ---- JSON lists ----

    public static boolean writeList(List<? extends JsonEntity> items, File file) {
        // Null items or file writes nothing and returns false.
        if (items == null || file == null) {
            return false;
        }
        JSONArray array = new JSONArray();
        for (JsonEntity item : items) {
            // Null items, and items whose toJson is null, are skipped, so the file can hold fewer
            // entries than the list.
            JSONObject json = item != null ? item.toJson() : null;
            if (json != null) {
                array.put(json);
            }
        }
        FileOutputStream out = null;
        try {
            file.getParentFile().mkdirs();
            out = new FileOutputStream(file);
            // Replaces the whole file with the array, as UTF-8.
            out.write(array.toString().getBytes("UTF-8"));
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            // Closes the stream on both success and failure.
            KeyboardUtils.closeQuietly(out);
        }
    }

    public static boolean saveList(List<? extends JsonEntity> items, File file) {
        return writeList(items, file);
    }

    public static boolean writeJsonList(List<? extends JsonEntity> items, File file) {
        return writeList(items, file);
    }

    /**
     * Reads the list saved in file; without a readable file, the preset asset (when not null).
     * Gives an empty list when neither can be read.
     */
    @SuppressWarnings("unchecked")
    public static <T> List<T> readList(File file, JsonEntityParser parser, String presetAsset) {
        List<T> items = new ArrayList<T>();
        String json = null;
        InputStream is = null;
        try {
            // An existing saved file always wins over the preset. If that file is empty or not
            // valid JSON, the result is an empty list and the preset is not consulted.
            if (file != null && file.isFile()) {
                is = new FileInputStream(file);
            } else if (presetAsset != null) {
                is = CoolWifi.getAppContext().getAssets().open(presetAsset);
            }
            if (is != null) {
                json = KeyboardUtils.readString(is);
            }
        } catch (IOException ignored) {
        } finally {
            KeyboardUtils.closeQuietly(is);
        }
        // No text read (no file, no preset, or an IO error) gives the empty list.
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONArray array = new JSONArray(json);
                for (int i = 0; i < array.length(); i++) {
                    // Non-object elements and entities the parser rejects are dropped.
                    JSONObject object = array.optJSONObject(i);
                    JsonEntity item = object != null ? parser.parseEntity(object) : null;
                    if (item != null) {
                        // An unchecked cast: T must match what the parser returns, or the caller
                        // gets a ClassCastException when it reads an element.
                        items.add((T) item);
                    }
                }
            } catch (JSONException ignored) {
            }
        }
        return items;
    }

    public static <T> List<T> loadList(File file, JsonEntityParser parser, String presetAsset) {
        return readList(file, parser, presetAsset);
    }

    public static <T> List<T> readJsonList(File file, JsonEntityParser parser,
                                           String presetAsset) {
        return readList(file, parser, presetAsset);
    }

    // ---- copying and deleting ----

    public static void writeToFile(File file, InputStream is) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // Truncates any existing file. The input stream is left open for the caller.
        OutputStream out = new FileOutputStream(file);
        try {
            copy(is, out);
        } finally {
            out.close();
        }
    }

    /** Joins the files of an asset folder, in name order, into dest. */
    public static boolean copyFileFromDir(Context context, String assetDir, File dest) {
        OutputStream out = null;
        try {
            String[] names = context.getAssets().list(assetDir);
            if (names == null || names.length == 0) {
                return false;
            }
            // Chunks are joined in plain string order, so "p10" comes before "p2".
            Arrays.sort(names);
            File parent = dest.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            out = new FileOutputStream(dest);
            for (String name : names) {
                InputStream is = context.getAssets().open(assetDir + "/" + name);
                try {
                    copy(is, out);
                } finally {
                    KeyboardUtils.closeQuietly(is);
                }
            }
            return true;
        } catch (IOException e) {
            // Closes the stream before deleting the partial file. Nulling it stops finally from
            // closing it again.
            KeyboardUtils.closeQuietly(out);
            out = null;
            dest.delete();
            return false;
        } finally {
            KeyboardUtils.closeQuietly(out);
        }
    }

    private static void copy(InputStream is, OutputStream out) throws IOException {
        // Neither stream is closed here; callers own both.
        byte[] buffer = new byte[8192];
        int count;
        while ((count = is.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
    }

    /** Deletes a file, or a folder with all it holds. */
    public static boolean delete(File file) {
        // A missing file or null gives false.
        if (file == null || !file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            // Contents go first, because File.delete fails on a non-empty folder.
            cleanDir(file);
        }
        return file.delete();
    }

    public static boolean deleteDirectory(File dir) {
        return delete(dir);
    }

    /** Empties the folder and keeps it (it is created when missing). */
    public static void cleanDir(File dir) {
        // A missing folder is created, so the folder exists on return.
        if (!dir.exists()) {
            dir.mkdirs();
            return;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // Recursive; a failure on one child does not stop the rest.
                delete(child);
            }
        }
    }

    // ---- misc ----

    public static String formatSize(long bytes) {
        // Below 1024 bytes the count is exact. Example: 1536 becomes 1.5 KB, and 1048576 becomes
        // 1.0 MB.
        if (bytes < 1024) {
            return bytes + " B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double size = bytes;
        int unit = -1;
        do {
            size /= 1024;
            unit++;
        } while (size >= 1024 && unit < units.length - 1);
        // Locale.US keeps the decimal point a dot in every locale.
        return String.format(Locale.US, "%.1f %s", size, units[unit]);
    }

    /** Opens the file with the app that views the given MIME type. */
    public static boolean openFile(Context context, Uri uri, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mimeType);
        // Lets the viewer read a content uri it has no permission of its own for.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return KeyboardUtils.startActivitySafely(context, intent);
    }
}
