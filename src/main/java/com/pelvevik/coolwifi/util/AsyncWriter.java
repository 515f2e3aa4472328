/*
 * Task that writes one key/value pair through DiskCache.put on the thread that runs it, then
 * reports success to the callback when one is given.
 */
package com.pelvevik.coolwifi.util;

class AsyncWriter extends Thread {

    final DiskCache cache;
    final String key;
    final Object value;
    final DiskCache.WriteCallback callback;

    AsyncWriter(DiskCache cache, String key, Object value, DiskCache.WriteCallback callback) {
        this.cache = cache;
        this.key = key;
        this.value = value;
        this.callback = callback;
    }

    @Override
    public void run() {
        boolean success = cache.put(key, value);
        if (callback != null) {
            callback.onResult(success);
        }
    }

}
