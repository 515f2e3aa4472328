package com.pelvevik.coolwifi;

/**
 * Starts the confetti once its container has been laid out, so the flakes know the view size.
 */
class ConfettiStarter implements Runnable {
    final LotteryActivity activity;

    ConfettiStarter(LotteryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.confettiView.start();
    }
}
