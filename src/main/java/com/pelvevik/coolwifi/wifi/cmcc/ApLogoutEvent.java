package com.pelvevik.coolwifi.wifi.cmcc;

/**
 * Posted on the EventBus by CoolWifiService once the operator logout of a network has finished,
 * whatever its outcome.
 */
public class ApLogoutEvent {
    public final String ssid;
    public final int networkId;

    public ApLogoutEvent(String ssid, int networkId) {
        this.ssid = ssid;
        this.networkId = networkId;
    }
}
