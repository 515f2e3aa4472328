/*
 * Runnable that forwards the splash hide to the view's close listener, doing nothing when none is
 * set.
 */
package com.pelvevik.coolwifi.splash;

class SplashHideTask implements Runnable {

    final SplashView view;

    SplashHideTask(SplashView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (view.closeListener != null) {
            view.closeListener.onClose();
        }
    }
}
