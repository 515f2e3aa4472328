package com.pelvevik.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A button whose background colours (normal, focused/pressed, disabled, border) can be set; the
 * background is rebuilt with {@link BackgroundDrawableBuilder} on each change.
 */
public class ColorButton extends Button {
    private final BackgroundDrawableBuilder builder = new BackgroundDrawableBuilder();

    public ColorButton(Context context) {
        super(context);
    }

    public ColorButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDefaultColor(int color) {
        builder.setSolidColor(color);
        builder.applyTo(this);
    }

    public void setFocusedColor(int color) {
        builder.setPressedColor(color);
        builder.applyTo(this);
    }

    public void setDisabledColor(int color) {
        builder.setDisabledColor(color);
        builder.applyTo(this);
    }

    public void setBorderColor(int color) {
        builder.setStrokeColor(color);
        builder.applyTo(this);
    }

    public void setDisabledBorderColor(int color) {
        builder.setDisabledStrokeColor(color);
        builder.applyTo(this);
    }

    public void setBorderWidth(int width) {
        builder.setStrokeWidth(width);
        builder.applyTo(this);
    }

    public void setCornerRadius(float radius) {
        builder.setCornerRadius(radius);
        builder.applyTo(this);
    }
}
