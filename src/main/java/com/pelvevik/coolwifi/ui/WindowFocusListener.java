/*
 * Starts the ripple animation when the window gains focus and stops it when focus is lost, so it
 * runs only while the window is focused.
 */
package com.pelvevik.coolwifi.ui;

import android.view.ViewTreeObserver;

class WindowFocusListener implements ViewTreeObserver.OnWindowFocusChangeListener {
    final RippleImageAnimView owner;

    WindowFocusListener(RippleImageAnimView owner) {
        this.owner = owner;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        if (hasWindowFocus) {
            owner.startAnim();
        } else {
            owner.stopAnim();
        }
    }
}
