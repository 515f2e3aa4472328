/*
 * Global layout listener that unregisters itself from the view's tree observer on its first
 * callback and then runs the action once. On Jelly Bean and later it removes itself with the newer
 * method name, and with the older name before that.
 */
package com.pelvevik.coolwifi.util;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewTreeObserver;

import com.pelvevik.android.util.AndroidVersion;

final class OneShotLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final View view;
    final Runnable action;

    OneShotLayoutListener(View view, Runnable action) {
        this.view = view;
        this.action = action;
    }

    @SuppressLint("NewApi")
    @Override
    public void onGlobalLayout() {
        if (AndroidVersion.isJellyBeanOrLater()) {
            view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else {
            view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }

        // Runs after removal, so a layout caused by the action itself does not call back into this
        // listener.
        action.run();
    }
}
