/*
 * Hides the share screen's image when the image loader cannot load it.
 */
package com.pelvevik.coolwifi.share;

import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Hides the share image when it cannot be loaded.
 */
class ImageLoadCallback extends SimpleImageLoadingListener {
    final ShareActivity.ShareFragment owner;

    ImageLoadCallback(ShareActivity.ShareFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // GONE rather than INVISIBLE, so the failed image takes up no layout space.
        owner.imageView.setVisibility(View.GONE);
    }
}
