/*
 * Forwards each image loading event from Universal Image Loader to the owning WebImageView's
 * loadListener. It reads that field at event time, so a listener set or cleared during a load
 * takes effect, and events are dropped while it is null. The URI, target view, failure reason and
 * bitmap pass through unchanged.
 */
package com.pelvevik.coolwifi.ui;

import android.graphics.Bitmap;
import android.view.View;

class WebImageLoadingListener implements com.nostra13.universalimageloader.core.listener.ImageLoadingListener {
    final WebImageView owner;

    WebImageLoadingListener(WebImageView webImageView) {
        owner = webImageView;
    }

    @Override
    public void onLoadingStarted(String s, View view) {
        if (owner.loadListener != null) {
            owner.loadListener.onLoadingStarted(s, view);
        }
    }

    @Override
    public void onLoadingFailed(String s, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
        if (owner.loadListener != null) {
            owner.loadListener.onLoadingFailed(s, view, failReason);
        }
    }

    @Override
    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
        if (owner.loadListener != null) {
            owner.loadListener.onLoadingComplete(s, view, bitmap);
        }
    }

    @Override
    public void onLoadingCancelled(String s, View view) {
        if (owner.loadListener != null) {
            owner.loadListener.onLoadingCancelled(s, view);
        }
    }
}
