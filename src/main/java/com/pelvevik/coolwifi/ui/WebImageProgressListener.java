/*
 * Forwards the loader's progress updates, the current and total byte counts, to the owning
 * WebImageView's progressListener when one is set, reading it at each update.
 */
package com.pelvevik.coolwifi.ui;

import android.view.View;

class WebImageProgressListener implements com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener {
    final WebImageView owner;

    WebImageProgressListener(WebImageView webImageView) {
        owner = webImageView;
    }

    @Override
    public void onProgressUpdate(String s, View view, int i, int i2) {
        if (owner.progressListener != null) {
            owner.progressListener.onProgressUpdate(s, view, i, i2);
        }
    }
}
