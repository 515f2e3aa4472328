/*
 * Buffers speed statistics per key and uploads them in batches as one JSON array through
 * SpeedUploadTask. addStat and flush run under the collector's lock. The upload itself runs on a
 * new thread that calls flushPending, which takes the same lock and so waits until the caller has
 * left.
 */
package com.pelvevik.coolwifi.wifiinfo;

import com.pelvevik.coolwifi.CoolWifi;
import com.pelvevik.coolwifi.task.SpeedUploadTask;
import com.pelvevik.coolwifi.util.KeyboardUtils;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;

public enum SpeedStatCollector {
    INSTANCE;

    private static final int MAX_PENDING = 10;
    private Map<String, SpeedStat> pending = new ConcurrentHashMap<String, SpeedStat>();

    public static SpeedStatCollector getInstance() {
        return INSTANCE;
    }

    public synchronized void addStat(SpeedStat stat) {
        if (stat == null || stat.getKey() == null) {
            return;
        }
        String key = stat.getKey();
        SpeedStat origin = pending.get(key);
        if (origin != null) {
            // Keeps the larger speed for a key and writes it into the passed stat, e.g. a stored
            // 300 and a new 120 store 300.
            if (origin.getSpeed() > stat.getSpeed()) {
                // 保留较大的速度值
                stat.setSpeed(origin.getSpeed());
            }
        }

        pending.put(key, new SpeedStat(stat));
        // Each add that leaves ten or more entries starts another flush thread.
        if (pending.size() >= MAX_PENDING) {
            KeyboardUtils.newThread(new SpeedStatFlushOnFullTask(this), "add_speed_stat").start();
        }
    }

    final synchronized void flushPending() {
        if (!pending.isEmpty()) {
            Collection<SpeedStat> stats = pending.values();
            JSONArray array = new JSONArray();
            for (SpeedStat stat : stats) {
                array.put(stat.toJson());
            }
            CoolWifi.addJob(new SpeedUploadTask(array.toString()));
            pending.clear();
        }
    }

    public synchronized void flush() {
        if (!pending.isEmpty()) {
            KeyboardUtils.newThread(new SpeedStatFlushTask(this), "flush_speed_stat").start();
        }

    }
}
