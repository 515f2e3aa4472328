/*
 * Connects the error view's buttons to a fragment: retry reloads the fragment's current url
 * through loadUrl, which repeats the network checks.
 */
package com.pelvevik.coolwifi.ui.slidingtab;

import com.pelvevik.coolwifi.ui.WebErrorView;

class ErrorRetryListener implements WebErrorView.WebErrorListener {
    final WebPageFragment fragment;

    ErrorRetryListener(WebPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRetry() {
        fragment.loadUrl(fragment.url);
    }

    @Override
    public void onIgnore() {
    }
}
