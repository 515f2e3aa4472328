/*
 * Posted by MainTabChangeListener. It rebinds the home fragment of that listener's activity.
 */
package com.pelvevik.coolwifi;

class TabChangeRunnable implements Runnable {
    final MainTabChangeListener listener;

    TabChangeRunnable(MainTabChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.bindHomeFragment();
    }
}
