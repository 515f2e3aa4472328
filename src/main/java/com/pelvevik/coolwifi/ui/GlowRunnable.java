package com.pelvevik.coolwifi.ui;

/**
 * Starts the next glow of a GlowImageView unless it was stopped meanwhile.
 */
class GlowRunnable implements Runnable {
    final GlowImageView view;

    GlowRunnable(GlowImageView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (view.running) {
            view.start();
        }
    }
}
