/*
 * Background job that loads a picked image sampled down to the screen size and passes it to the
 * camera handler for decoding. If the image cannot be loaded or no handler exists, it posts
 * InvalidBitmapNotifier to the UI thread.
 */
package com.pelvevik.coolwifi.barcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.pelvevik.android.util.DisplayUtils;
import com.pelvevik.coolwifi.CoolWifi;
import com.pelvevik.coolwifi.util.ImageUtils;

class DecodeBitmapTask implements Runnable {
    final BarcodeScanBaseActivity activity;
    final Uri uri;

    DecodeBitmapTask(BarcodeScanBaseActivity activity, Uri uri) {
        this.activity = activity;
        this.uri = uri;
    }

    @Override
    public void run() {
        Context context = CoolWifi.getAppContext();
        int screenWidth = DisplayUtils.getScreenWidth(context);
        int screenHeight = DisplayUtils.getScreenHeight(context);
        // The shorter screen side is the length limit and its square the second limit. Example: a
        // 720x1280 screen gives 720 and 518400.
        int requestLength = Math.min(screenWidth, screenHeight);
        Bitmap sampledBitmap = ImageUtils.decodeSampledUri(context,
                uri, requestLength, requestLength * requestLength);
        if (sampledBitmap == null || activity.cameraHandler == null) {
            activity.runOnUiThread(new InvalidBitmapNotifier(this));
        } else {
            // decodeBitmap decodes on this worker thread and posts the result to the main looper.
            activity.cameraHandler.decodeBitmap(sampledBitmap);
        }
    }
}
