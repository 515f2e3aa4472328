package com.pelvevik.coolwifi.home;

import com.pelvevik.coolwifi.wifi.TrafficMonitor;
import com.pelvevik.coolwifi.wifi.usage.Usage;

/**
 * Traffic listener that ignores speed changes and passes each usage record to
 * WifiInfoView.showComputationUsage.
 */
class TrafficCallback implements TrafficMonitor.TrafficListener {
    final WifiInfoView view;

    TrafficCallback(WifiInfoView view) {
        this.view = view;
    }

    @Override
    public void onSpeedChanged(long speed) {
        // do nothing
    }

    @Override
    public void onRecordChanged(Usage usage) {
        view.showComputationUsage(usage);
    }
}
