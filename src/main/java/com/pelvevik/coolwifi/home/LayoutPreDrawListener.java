/*
 * Shrinks the signal image and safety icon to 80% of their measured size, once, before the first
 * draw in which the signal image has a size. Until the image has both width and height above zero,
 * the listener stays registered and tries again on the next pass.
 */
package com.pelvevik.coolwifi.home;

import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

class LayoutPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final WifiInfoView view;

    LayoutPreDrawListener(WifiInfoView view) {
        this.view = view;
    }

    @Override
    public boolean onPreDraw() {
        int width = view.signalImage.getWidth();
        int height = view.signalImage.getHeight();
        if ((width > 0) && (height > 0)) {
            // Removed first so the 80% scaling is applied once and not compounded on every later
            // frame.
            view.getViewTreeObserver().removeOnPreDrawListener(this);

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.signalImage
                    .getLayoutParams();
            // The int cast truncates: a 99 px width becomes 79 (79.2), and a bottom margin of 10
            // becomes 8.
            lp.width = (int) (width * 0.8f);
            lp.height = (int) (height * 0.8f);
            lp.bottomMargin = (int) (lp.bottomMargin * 0.8f);
            view.signalImage.setLayoutParams(lp);

            lp = (RelativeLayout.LayoutParams) view.safetyIcon
                    .getLayoutParams();
            // The icon is scaled from its own current size, read at the same moment, even though
            // only the signal image was checked for a non-zero size.
            lp.width = (int) (view.safetyIcon.getWidth() * 0.8f);
            lp.height = (int) (view.safetyIcon.getHeight() * 0.8f);
            view.safetyIcon.setLayoutParams(lp);
            // Returning true on both paths lets the current draw go ahead.
            return true;
        }
        return true;
    }
}
