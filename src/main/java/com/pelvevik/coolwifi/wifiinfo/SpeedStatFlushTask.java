/*
 * Runnable that uploads the collector's pending stats on a separate thread when flush is
 * requested.
 */
package com.pelvevik.coolwifi.wifiinfo;

class SpeedStatFlushTask implements Runnable {
    final SpeedStatCollector collector;

    SpeedStatFlushTask(SpeedStatCollector collector) {
        this.collector = collector;
    }

    @Override
    public void run() {
        collector.flushPending();
    }
}
