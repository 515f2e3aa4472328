package com.pelvevik.coolwifi.util;

import android.view.ViewTreeObserver;

/**
 * Lets the resizer adjust the content on every global layout.
 */
final class SoftInputLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final SoftInputResizer resizer;

    SoftInputLayoutListener(SoftInputResizer resizer) {
        this.resizer = resizer;
    }

    @Override
    public void onGlobalLayout() {
        resizer.adjustLayout();
    }
}
