package com.pelvevik.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that does not hand its pressed state down to its children, so only the row
 * itself shows as pressed.
 */
public class NoPressedRelativeLayout extends RelativeLayout {

    public NoPressedRelativeLayout(Context context) {
        super(context);
    }

    public NoPressedRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoPressedRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void dispatchSetPressed(boolean pressed) {
    }
}
