/*
 * Image loader callback that wraps a finished task icon bitmap in a drawable and sets it as the
 * top compound drawable of the task's TextView, sized by the adapter's imageSize.
 */
package com.pelvevik.coolwifi;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Puts a loaded task icon above the task name, at the adapter's icon size.
 */
class TaskIconLoadingListener extends SimpleImageLoadingListener {

    private final CreditIntroActivity.CreditIntroAdapter adapter;
    private final TextView iconView;

    TaskIconLoadingListener(CreditIntroActivity.CreditIntroAdapter adapter, TextView iconView) {
        this.adapter = adapter;
        this.iconView = iconView;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // A null bitmap leaves the view's current drawable in place.
        if (loadedImage != null) {
            Drawable icon = new BitmapDrawable(iconView.getResources(), loadedImage);
            // setCompoundDrawables uses the bounds as given, so they must be set first; with a 48
            // by 48 imageSize the icon draws 48 by 48 whatever the bitmap's own pixel size.
            icon.setBounds(0, 0, adapter.imageSize.getWidth(), adapter.imageSize.getHeight());
            iconView.setCompoundDrawables(null, icon, null, null);
        }
    }
}
