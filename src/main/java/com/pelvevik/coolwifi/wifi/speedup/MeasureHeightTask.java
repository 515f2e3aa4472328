/*
 * Reads the background view's current height into the controller's bottomY, then sends message 2
 * so the controller's handler computes the end positions.
 */
package com.pelvevik.coolwifi.wifi.speedup;

import android.view.ViewGroup;

class MeasureHeightTask implements Runnable {
    final SpeedUpController mHost;
    final ViewGroup mBackground;

    MeasureHeightTask(SpeedUpController host, ViewGroup background) {
        mHost = host;
        mBackground = background;
    }

    @Override
    public void run() {
        mHost.bottomY = mBackground.getHeight();
        mHost.handler.sendEmptyMessage(2);
    }
}
