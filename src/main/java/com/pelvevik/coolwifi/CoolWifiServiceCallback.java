/*
 * Forwards TrafficMonitor events to CoolWifiService: a speed change is formatted by ByteFormatter
 * into text for sendRateInfo, and a record change passes its Usage straight to notifySpeed.
 */
package com.pelvevik.coolwifi;

import com.pelvevik.coolwifi.util.ByteFormatter;
import com.pelvevik.coolwifi.wifi.TrafficMonitor;
import com.pelvevik.coolwifi.wifi.usage.Usage;

class CoolWifiServiceCallback implements TrafficMonitor.TrafficListener {
    final CoolWifiService service;

    CoolWifiServiceCallback(CoolWifiService service) {
        this.service = service;
    }

    @Override
    public void onSpeedChanged(long rate) {
        String rateStr = ByteFormatter.formatSpeed(rate);
        service.sendRateInfo(rateStr);
    }

    @Override
    public void onRecordChanged(Usage usage) {
        service.notifySpeed(usage);
    }
}
