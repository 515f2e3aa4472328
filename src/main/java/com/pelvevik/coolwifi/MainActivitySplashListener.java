package com.pelvevik.coolwifi;

import com.pelvevik.coolwifi.splash.SplashView;

/**
 * Splash close listener that resumes MainActivity's main content when the splash view closes,
 * passing null as the argument.
 */
class MainActivitySplashListener implements SplashView.CloseListener {
    final MainActivity activity;

    MainActivitySplashListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClose() {
        activity.resumeMainContent(null);
    }
}
