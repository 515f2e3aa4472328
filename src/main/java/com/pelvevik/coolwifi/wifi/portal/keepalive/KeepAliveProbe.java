/*
 * Connection test and relogin that the executor calls while holding the KeepAliveMonitor class
 * lock.
 */
package com.pelvevik.coolwifi.wifi.portal.keepalive;

public interface KeepAliveProbe {
    boolean isConnected();

    boolean relogin();
}
