/*
 * Puts a loaded medal bitmap in as the icon of the medal share dialog.
 */
package com.pelvevik.coolwifi.share;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Shows a loaded medal image as the dialog's icon, keeping its title.
 */
class ImageLoadListener extends SimpleImageLoadingListener {
    final MedalSharePanel.MedalShareDialog owner;

    ImageLoadListener(MedalSharePanel.MedalShareDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // The dialog's current message text is passed back as the title, so only the icon changes.
        // Building the drawable from the context's resources sizes it for the screen density.
        owner.setIconAndTitle(new BitmapDrawable(owner.getContext().getResources(), loadedImage),
                owner.messageView.getText());
    }
}
