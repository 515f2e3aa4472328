package com.pelvevik.coolwifi;

import com.pelvevik.coolwifi.ui.WebErrorView;

/**
 * Connects WebErrorView's buttons to WebBrowserActivity: retry reloads the content through
 * loadContent, and back calls goBackIfPossible.
 */
class WebErrorViewListener implements WebErrorView.WebErrorListener {
    final WebBrowserActivity activity;

    WebErrorViewListener(WebBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRetry() {
        activity.loadContent();
    }

    @Override
    public void onBack() {
        activity.goBackIfPossible();
    }
}
