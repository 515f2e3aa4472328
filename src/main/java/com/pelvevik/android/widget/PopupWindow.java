package com.pelvevik.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The app's popup window; it is the framework window.
 */
public class PopupWindow extends android.widget.PopupWindow {

    public PopupWindow(Context context) {
        super(context);
    }

    public PopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    public PopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }
}
