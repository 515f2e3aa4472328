/*
 * Ends the splash early on tap by cancelling the pending timed hide and running it at once.
 */
package com.pelvevik.coolwifi.splash;

import android.view.View;

class SkipClickListener implements View.OnClickListener {

    final SplashView view;

    SkipClickListener(SplashView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.removeCallbacks(view.hideRunnable);
        view.hideRunnable.run();
    }
}
