/*
 * Decodes images with BitmapFactory. decodeSampledUri reads only the bounds first, picks a
 * power-of-two sample size from them, then decodes again with fresh options.
 */
package com.pelvevik.coolwifi.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap decoding, scaled down to what is needed.
 */
public final class ImageUtils {

    private ImageUtils() {
    }

    public static Bitmap decodeResource(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    /**
     * Decodes the image at uri sampled down so that its shorter side stays at least
     * minSideLength and it has at most maxNumOfPixels pixels; null when it cannot be read.
     */
    public static Bitmap decodeSampledUri(Context context, Uri uri, int minSideLength,
                                          int maxNumOfPixels) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds, the bitmap is not built and only the size is filled in. Unknown
        // or zero sizes give null.
        if (!decode(context, uri, options) || options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        // Doubles while the next halving keeps the shorter side at least minSideLength. For
        // 4000x3000 with 500: 2 (1500) and 4 (750) pass, 8 (375) fails, so the size is 4. With
        // minSideLength <= 0 it stays 1.
        while (true) {
            int next = sampleSize * 2;
            int width = options.outWidth / next;
            int height = options.outHeight / next;
            if (minSideLength <= 0 || Math.min(width, height) < minSideLength) {
                break;
            }
            sampleSize = next;
        }
        // The pixel cap can push the side below minSideLength. Example: with 500000, 4 gives
        // 1000*750 = 750000, so 8 gives 187500. The long product avoids int overflow.
        while ((long) (options.outWidth / sampleSize) * (options.outHeight / sampleSize)
                > maxNumOfPixels) {
            sampleSize *= 2;
        }
        // New options, so inJustDecodeBounds is false for the real decode.
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        InputStream is = null;
        try {
            is = context.getContentResolver().openInputStream(uri);
            return is != null ? BitmapFactory.decodeStream(is, null, options) : null;
        } catch (IOException e) {
            return null;
        } catch (OutOfMemoryError e) {
            return null;
        } finally {
            KeyboardUtils.closeQuietly(is);
        }
    }

    private static boolean decode(Context context, Uri uri, BitmapFactory.Options options) {
        InputStream is = null;
        try {
            is = context.getContentResolver().openInputStream(uri);
            if (is == null) {
                return false;
            }
            BitmapFactory.decodeStream(is, null, options);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            KeyboardUtils.closeQuietly(is);
        }
    }
}
