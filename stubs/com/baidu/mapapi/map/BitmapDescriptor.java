// Stand-in for the Baidu map SDK's BitmapDescriptor (not served by any registry): a bitmap, whose centre colour the map stand-in uses for its dots.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Color;

public final class BitmapDescriptor {
    Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    int dotColor() {
        if (bitmap != null && !bitmap.isRecycled()) {
            int color = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
            if (Color.alpha(color) > 0) {
                return color | 0xFF000000;
            }
        }
        return Color.DKGRAY;
    }

    public void recycle() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
