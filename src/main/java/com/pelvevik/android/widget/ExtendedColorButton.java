package com.pelvevik.android.widget;

import android.content.Context;
import android.util.AttributeSet;

public class ExtendedColorButton extends ColorButton {

    public ExtendedColorButton(Context context) {
        super(context);
    }

    public ExtendedColorButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
