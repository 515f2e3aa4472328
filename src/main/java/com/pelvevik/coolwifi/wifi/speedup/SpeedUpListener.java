/*
 * Receives the start and the end of a background-process kill pass.
 */
package com.pelvevik.coolwifi.wifi.speedup;

public interface SpeedUpListener {
    void onStart();

    void onFinish();
}
