package com.pelvevik.coolwifi.wifi.signal;

/**
 * Turns the radar one step and posts itself again after ANIM_INTERVAL_MS until the view stops.
 */
class RadarUpdateTask implements Runnable {
    final RadarView view;

    RadarUpdateTask(RadarView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (view.running) {
            view.advanceRotation();
            view.postDelayed(this, 40L);
        }
    }
}
