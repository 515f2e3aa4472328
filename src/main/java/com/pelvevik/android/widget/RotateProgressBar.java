package com.pelvevik.android.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A small turning progress wheel shown in place of a button's text while it works.
 */
public class RotateProgressBar extends SmoothProgressBar {

    public RotateProgressBar(Context context) {
        super(context);
    }

    public RotateProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
