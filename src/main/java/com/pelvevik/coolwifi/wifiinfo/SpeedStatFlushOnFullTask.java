/*
 * Runnable that uploads the collector's pending stats on its own thread once the buffer reaches
 * its limit.
 */
package com.pelvevik.coolwifi.wifiinfo;

class SpeedStatFlushOnFullTask implements Runnable {
    final SpeedStatCollector collector;

    SpeedStatFlushOnFullTask(SpeedStatCollector collector) {
        this.collector = collector;
    }

    @Override
    public void run() {
        collector.flushPending();
    }
}
