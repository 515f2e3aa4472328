package com.pelvevik.coolwifi.ui.imagecrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Builds the intent of ImageCropActivity: a square crop of source saved as a size x size JPEG in
 * output.
 */
public final class ImageCropHelper {

    static final String EXTRA_OUTPUT = "output";
    static final String EXTRA_TITLE = "title";
    static final String EXTRA_SIZE = "size";

    private ImageCropHelper() {
    }

    public static Intent createCropIntent(Activity activity, Uri source, File output,
                                          String title, int size) {
        Intent intent = new Intent(activity, ImageCropActivity.class);
        intent.setData(source);
        intent.putExtra(EXTRA_OUTPUT, output.getAbsolutePath());
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_SIZE, size);
        return intent;
    }
}
