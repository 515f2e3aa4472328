/*
 * Stores serializable objects in a size-bounded LRU cache directory on disk, with blocking put,
 * get and remove, plus async variants that run the blocking calls on a shared thread pool. Caller
 * keys are MD5-hashed before they reach the underlying cache. Every operation returns false or
 * null, or does nothing, when the cache failed to open or was closed. I/O errors are swallowed
 * instead of thrown. close ends both the cache and the pool, so no async call may follow it.
 */
package com.pelvevik.coolwifi.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.jakewharton.disklrucache.DiskLruCache;
import com.pelvevik.android.codec.Hashes;
import com.pelvevik.coolwifi.CoolWifi;

import java.io.Closeable;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 在磁盘上缓存可序列化的数据。
 */
public class DiskCache<T> {

    private static final String TAG = "DiskCache";
    private static final boolean DEBUG = false;

    private static final String DIR_NAME = "DiskCache";

    /**
     * Passed to DiskLruCache.open; changing it makes the library discard entries written under the
     * old value.
     */
    private static final int APP_VERSION = 1;
    private static final int VALUE_COUNT = 1;
    /**
     * 10 * 1024 * 1024 = 10485760 bytes; past this the library evicts the least recently used
     * entries.
     */
    private static final int MAX_SIZE = 10 * 1024 * 1024;

    private DiskLruCache cache;
    /**
     * A cached thread pool creates threads on demand and reuses idle ones, with no cap on
     * concurrent tasks; close sets this field to null.
     */
    private ExecutorService executor = Executors.newCachedThreadPool();

    public interface ReadCallback<T> {

        void onResult(@Nullable T value);

    }

    public interface WriteCallback {

        void onResult(boolean success);

    }

    public DiskCache() {
        String baseCacheDir = FileUtils.getCacheDirPath(CoolWifi.getAppContext());
        try {
            File cacheDir = new File(baseCacheDir + File.separator + DIR_NAME);
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            } else if (!cacheDir.isDirectory()) {
                // A plain file already occupies the path, so it is deleted to make room for the
                // directory.
                cacheDir.delete();
                cacheDir.mkdirs();
            }

            cache = DiskLruCache.open(cacheDir, APP_VERSION, VALUE_COUNT, MAX_SIZE);
        } catch (Exception e) {
            // 打开失败时 cache 保持为 null，之后的操作都会被忽略
        }
    }

    /**
     * 保存指定的数据。
     *
     * @param key 数据的键。
     * @param value 需要保存的数据。
     * @return 成功返回 <code>true</code>，否则返回 <code>false</code>。
     */
    public boolean put(@NonNull String key, @NonNull T value) {
        boolean success = false;
        if (cache != null && !cache.isClosed() && !TextUtils.isEmpty(key) && value != null) {
            try {
                // edit returns null while another edit of the same entry is open, and put then
                // returns false.
                DiskLruCache.Editor editor = cache.edit(toKey(key));
                if (editor != null) {
                    ObjectOutputStream oos = null;
                    try {
                        oos = new ObjectOutputStream(editor.newOutputStream(0));
                        oos.writeObject(value);
                        oos.flush();
                        // The stream is closed before commit so every buffered byte reaches the
                        // entry file.
                        KeyboardUtils.closeQuietly(oos);
                        editor.commit();
                        success = true;
                    } finally {
                        // Reached when writing or commit threw, for example on a non-serializable
                        // value; aborting drops the partial write.
                        if (!success) {
                            KeyboardUtils.closeQuietly(oos);
                            editor.abort();
                        }
                    }
                }
            } catch (Exception e) {
            }
        }

        return success;
    }

    /**
     * 异步方式保存指定的数据。
     *
     * @param key 数据的键。
     * @param value 需要保存的数据。
     */
    public void putAsync(@NonNull String key, @NonNull T value) {
        putAsync(key, value, null);
    }

    /**
     * 异步方式保存指定的数据。
     *
     * @param key 数据的键。
     * @param value 需要保存的数据。
     * @param callback 保存操作完成后的回调句柄。
     */
    public void putAsync(@NonNull String key, @NonNull T value, @Nullable WriteCallback callback) {
        // AsyncWriter extends Thread but is only submitted here as a Runnable, so it runs on a
        // pool thread.
        execute(new AsyncWriter(this, key, value, callback));
    }

    /**
     * 读取指定的数据。
     *
     * @param key 数据的键。
     * @return 需要读取的数据，如果读取失败则返回 <code>null</code>。
     */
    public T get(@NonNull String key) {
        T value = null;
        if (cache != null && !cache.isClosed() && !TextUtils.isEmpty(key)) {
            try {
                DiskLruCache.Snapshot snapshot = cache.get(toKey(key));
                if (snapshot != null) {
                    ObjectInputStream ois = null;
                    try {
                        ois = new ObjectInputStream(snapshot.getInputStream(0));
                        // The cast is unchecked, so a stored object of another type fails in the
                        // caller rather than here.
                        T read = (T) ois.readObject();
                        value = read;
                    } finally {
                        KeyboardUtils.closeQuietly((Closeable) ois);
                        snapshot.close();
                    }
                }
            } catch (Exception e) {
            }
        }
        return value;
    }

    /**
     * 异步方式读取指定的数据。
     *
     * @param key 数据的键。
     * @param callback 读取操作完成后的回调句柄。
     */
    public void getAsync(@NonNull String key, @NonNull ReadCallback<T> callback) {
        // The callback runs on a pool thread, not the caller's thread, and receives null when the
        // read fails.
        execute(new AsyncReader<T>(this, callback, key));
    }

    /**
     * 删除指定的数据。
     *
     * @param key 数据的键。
     */
    public void remove(@NonNull String key) {
        if (cache != null && !cache.isClosed()) {
            try {
                cache.remove(toKey(key));
            } catch (Exception e) {
            }
        }
    }

    public void flush() {
        if (cache != null && !cache.isClosed()) {
            try {
                cache.flush();
            } catch (Exception e) {
            }
        }
    }

    public void close() {
        // If cache.close throws, the cache field stays set and the pool keeps running.
        if (cache != null && !cache.isClosed()) {
            try {
                cache.close();
                cache = null;
                executor.shutdown();
                executor = null;
            } catch (Exception e) {
            }
        }
    }

    public void execute(Runnable r) {
        // Requires close not to have run, since close sets executor to null.
        executor.submit(r);
    }

    private String toKey(@NonNull String key) {
        // Turns any caller string into a fixed-length hex digest usable as a key by the library.
        return Hashes.md5Hex(key);
    }

}
