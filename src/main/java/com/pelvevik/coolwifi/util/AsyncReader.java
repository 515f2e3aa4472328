/*
 * Runnable that reads one key through DiskCache.get on whichever thread runs it and hands the
 * result, which may be null, to the read callback.
 */
package com.pelvevik.coolwifi.util;

class AsyncReader<T> implements Runnable {

    final DiskCache cache;
    final DiskCache.ReadCallback callback;
    final String key;

    AsyncReader(DiskCache cache, DiskCache.ReadCallback callback, String key) {
        this.cache = cache;
        this.callback = callback;
        this.key = key;
    }

    @Override
    public void run() {
        T data = (T) cache.get(key);
        callback.onResult(data);
    }
}
