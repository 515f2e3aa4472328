package com.pelvevik.coolwifi.discovery;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

/**
 * Stand-in for the ad SDK's "treasure" entry (an ad service, not rebuilt): with no ad to show,
 * the entry stays hidden.
 */
public class TreasureHelper {

    public static void load(Context context, String slotId, ImageView view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }
}
