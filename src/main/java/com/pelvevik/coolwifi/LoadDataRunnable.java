package com.pelvevik.coolwifi;

/**
 * Loads the credit list of the given activity when it runs.
 */
class LoadDataRunnable implements Runnable {
    final MyCreditActivity activity;

    LoadDataRunnable(MyCreditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loadData();
    }
}
