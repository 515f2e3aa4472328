/*
 * Runnable posted after the splash's first draw that calls the view's UI-init listener, if set.
 */
package com.pelvevik.coolwifi.splash;

class UiInitTask implements Runnable {

    final SplashView view;

    UiInitTask(SplashView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (view.uiInitListener != null) {
            view.uiInitListener.onRetry();
        }
    }
}
