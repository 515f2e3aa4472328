/*
 * Runnable that calls the fragment's dismissShareDialog when run.
 */
package com.pelvevik.coolwifi.home;

class ScanDelayRunnable implements Runnable {

    final MainFragment fragment;

    ScanDelayRunnable(MainFragment mainFragment) {
        fragment = mainFragment;
    }

    @Override
    public void run() {
        fragment.dismissShareDialog();
    }

}
