package com.pelvevik.coolwifi;

import android.view.View;

/**
 * Long-click listener that returns true, so every long click is consumed and the view shows no
 * context menu.
 */
class WebBrowserLongClickListener implements View.OnLongClickListener {
    final WebBrowserActivity activity;

    WebBrowserLongClickListener(WebBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        return true;
    }
}
