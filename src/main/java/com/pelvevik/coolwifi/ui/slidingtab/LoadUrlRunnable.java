/*
 * Loads the fragment's url when run; WebPageFragment posts it to its WebView to defer the first
 * load.
 */
package com.pelvevik.coolwifi.ui.slidingtab;

class LoadUrlRunnable implements Runnable {
    final WebPageFragment fragment;

    LoadUrlRunnable(WebPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.loadUrl(fragment.url);
    }
}
