/*
 * Static helpers that build progress-style toasts and show icon toasts. The two ProgressDialog
 * factories differ in the config they obtain, their height and their placement; the show helpers
 * return silently when context is null.
 */
package com.pelvevik.coolwifi.ui;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.pelvevik.android.widget.toast.ProgressDialog;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.util.ResourceUtils;

public class ToastUtils {
    private ToastUtils() {
    }

    /**
     * Placed at the top and pushed down by the action bar height, so it appears just below the
     * action bar, with larger text and a duration of 1500.
     */
    public static ProgressDialog createTopToast(Context context) {
        ProgressDialog.Config config = ProgressDialog.Config.obtain(2);
        config.height = ResourceUtils.getDimensionPixelSize(R.dimen.market_info_toast_height);

        ProgressDialog toast = new ProgressDialog(context, config);
        toast.setTextSize(ResourceUtils.getDimension(R.dimen.text_size_large));
        toast.setDuration(1500);
        toast.setGravity(Gravity.TOP, 0, ResourceUtils.getDimensionPixelSize(R.dimen.action_bar_height));
        return toast;
    }

    /**
     * Matches the action bar height and keeps the default gravity and text size.
     */
    public static ProgressDialog createActionBarToast(Context context) {
        ProgressDialog.Config config = ProgressDialog.Config.obtain(0);
        config.height = ResourceUtils.getDimensionPixelSize(R.dimen.action_bar_height);

        ProgressDialog toast = new ProgressDialog(context, config);
        toast.setDuration(1500);
        return toast;
    }

    /**
     * Short toast with a success icon.
     */
    public static void showSuccessToast(Context context, CharSequence message) {
        if (context != null) {
            IconToast.createWithIconRes(context, message, R.drawable.ic_toast_success,
                    Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToast(Context context, CharSequence message) {
        if (context != null) {
            IconToast.createTimed(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same as the text variant, but the message is given as a string resource id.
     */
    public static void showToast(Context context, int messageId) {
        if (context != null) {
            IconToast.createFromRes(context, messageId, Toast.LENGTH_SHORT).show();
        }
    }

}
