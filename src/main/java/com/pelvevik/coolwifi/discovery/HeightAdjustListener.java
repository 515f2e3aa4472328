/*
 * Sizes image views loaded by Universal Image Loader to the picture's own shape. When a load
 * starts, a DynamicHeightImageView gets a fixed 0.5625 height-to-width ratio. Once the bitmap
 * arrives, that ratio is replaced by the bitmap's real height divided by its width.
 */
package com.pelvevik.coolwifi.discovery;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.pelvevik.android.widget.DynamicHeightImageView;

class HeightAdjustListener extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {

    final VideoListFragment.VideoAdapter holder;

    HeightAdjustListener(VideoListFragment.VideoAdapter videoAdapter) {
        holder = videoAdapter;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // Every loaded view, whether dynamic or not, is set back to wrap its content before any
        // ratio is applied.
        view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (view instanceof DynamicHeightImageView) {
            if (loadedImage != null) {
                final int width = loadedImage.getWidth();
                final int height = loadedImage.getHeight();
                // Both sides must be positive, since a zero width would make the double division
                // infinite; for example, a 1280x720 bitmap gives 720/1280 = 0.5625.
                if (width > 0 && height > 0) {
                    ((DynamicHeightImageView) view).setHeightRatio((double) height / width);
                }
            }
        }
    }


    @Override
    public void onLoadingStarted(String imageUri, View view) {
        if (view instanceof DynamicHeightImageView) {
            ((DynamicHeightImageView) view).setHeightRatio(0.5625);
        }
    }
}
