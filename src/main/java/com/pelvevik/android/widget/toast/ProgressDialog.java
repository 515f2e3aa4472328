/*
 * Builds a bar from a single TextView (white centred text on a partly transparent dark background
 * with density-scaled padding) and keeps its message, icon, duration, gravity and offsets. show
 * never adds the view itself: it hands the bar to the ToastManager singleton, and getView,
 * getWindowManager, getLayoutParams and getDurationMs expose what is needed to put it in a window.
 * isShowing is judged only by whether the view has a parent, and dismiss asks the manager to
 * remove its current toast only in that case.
 */
package com.pelvevik.android.widget.toast;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * A toast-like bar shown in a window of the activity for a duration: a message with an optional
 * icon. Shown bars are queued by {@link ToastManager}, one at a time.
 */
public class ProgressDialog {

    /**
     * Chooses which side of the text setIcon puts the icon on.
     */
    public enum IconGravity {
        LEFT, TOP, RIGHT, BOTTOM
    }

    /**
     * Look of the bar: its type and its height in px (WRAP_CONTENT unless set).
     */
    public static class Config {
        /**
         * Set by obtain; the constructor's fallback for a null config sets it to 0.
         */
        public int type;
        /**
         * Copied into the window height by getLayoutParams; width is always MATCH_PARENT.
         */
        public int height = ViewGroup.LayoutParams.WRAP_CONTENT;

        public static Config obtain(int type) {
            Config config = new Config();
            config.type = type;
            return config;
        }
    }

    private final Context context;
    private final Config config;
    private final TextView messageView;
    private final WindowManager windowManager;
    /**
     * Only stored here and read back through getDurationMs.
     */
    private int durationMs = 2000;
    /**
     * Default is the top edge, stretched across the width.
     */
    private int gravity = Gravity.TOP | Gravity.FILL_HORIZONTAL;
    private int xOffset;
    private int yOffset;

    public ProgressDialog(Context context, Config config) {
        this.context = context;
        // A null config gets type 0 and the WRAP_CONTENT height.
        this.config = config != null ? config : Config.obtain(0);
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        messageView.setTextColor(Color.WHITE);
        // ARGB colour with alpha 0xcc, so whatever is behind shows through a little.
        messageView.setBackgroundColor(0xcc333333);
        // 8 dp turned into pixels and truncated: density 2.0 gives 16 px, 1.5 gives 12 px; the
        // same value spaces the icon from the text.
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        messageView.setPadding(padding, padding, padding, padding);
        messageView.setCompoundDrawablePadding(padding);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }

    /**
     * Size is in raw pixels, not scaled sp.
     */
    public void setTextSize(float sizePx) {
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx);
    }

    /**
     * Only the side matching iconGravity gets the resource and the others get 0, so each call
     * replaces any earlier icon; a null gravity leaves all four at 0 and removes it.
     */
    public void setIcon(int iconRes, IconGravity iconGravity) {
        int left = iconGravity == IconGravity.LEFT ? iconRes : 0;
        int top = iconGravity == IconGravity.TOP ? iconRes : 0;
        int right = iconGravity == IconGravity.RIGHT ? iconRes : 0;
        int bottom = iconGravity == IconGravity.BOTTOM ? iconRes : 0;
        messageView.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }

    public void setDuration(int durationMs) {
        this.durationMs = durationMs;
    }

    public int getDurationMs() {
        return durationMs;
    }

    /**
     * The offsets go into the layout params' x and y, measured from the edges that gravity names.
     */
    public void setGravity(int gravity, int xOffset, int yOffset) {
        this.gravity = gravity;
        this.xOffset = xOffset;
        this.yOffset = yOffset;
    }

    /**
     * Nothing is shown here; the manager decides when this bar comes up.
     */
    public void show() {
        ToastManager.getInstance().enqueue(this);
    }

    /**
     * Removes the bar if it is the one on screen.
     */
    public void dismiss() {
        // A bar that is not attached is left alone.
        if (isShowing()) {
            ToastManager.getInstance().removeCurrentToast();
        }
    }

    public boolean isShowing() {
        // True only while the view is attached to a parent.
        return messageView.getParent() != null;
    }

    public View getView() {
        return messageView;
    }

    public WindowManager getWindowManager() {
        return windowManager;
    }

    /**
     * Fresh params on each call, built from the current gravity, offsets and config height.
     */
    public WindowManager.LayoutParams getLayoutParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = config.height;
        params.gravity = gravity;
        params.x = xOffset;
        params.y = yOffset;
        // A translucent format lets the background's alpha take effect.
        params.format = PixelFormat.TRANSLUCENT;
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        // The window takes neither focus nor touches, so input goes to the window beneath it.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        return params;
    }
}
