package com.pelvevik.coolwifi.ui;

/**
 * Starts the next blink of a BlinkTextView unless it was stopped meanwhile.
 */
class BlinkRunnable implements Runnable {
    final BlinkTextView view;

    BlinkRunnable(BlinkTextView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (view.running) {
            view.start();
        }
    }
}
