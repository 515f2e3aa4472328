package com.pelvevik.coolwifi;

import android.view.View;

/**
 * Click listener that closes WebBrowserActivity through closeBrowser whenever the view it is
 * attached to is clicked.
 */
class WebBrowserClickListener implements View.OnClickListener {
    final WebBrowserActivity activity;

    WebBrowserClickListener(WebBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.closeBrowser();
    }
}
