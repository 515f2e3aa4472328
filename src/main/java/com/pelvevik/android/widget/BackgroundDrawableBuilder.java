/*
 * Builds a state-dependent background with a rounded, solid-colour shape. The setters return the
 * builder so they can be chained. build() turns the stored colours, stroke and radius into
 * GradientDrawable shapes and registers them in a StateListDrawable, and applyTo puts the result
 * on a view. Each build call creates new drawables, so one builder can style several views.
 */
package com.pelvevik.android.widget;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

import com.pelvevik.android.util.AndroidVersion;

/**
 * 纯色圆角背景构造器
 */
public class BackgroundDrawableBuilder {
    /**
     * The pressed and focused sets both require enabled, so a disabled view never shows the
     * pressed colour.
     */
    private static final int[] pressedStateSet = new int[]{
            android.R.attr.state_enabled, android.R.attr.state_pressed
    };
    private static final int[] focusedStateSet = new int[]{
            android.R.attr.state_enabled, android.R.attr.state_focused
    };
    private static final int[] enabledStateSet = new int[]{
            android.R.attr.state_enabled
    };

    /**
     * A negated attribute means the state must be absent, so this set matches only disabled views.
     */
    private static final int[] disabledStateSet = new int[]{
            -android.R.attr.state_enabled
    };

    /**
     * Opaque black by default. In every other colour field 0 means "not set", so a fully
     * transparent pressed, disabled or stroke colour cannot be requested.
     */
    private int solidColor = 0xff000000;
    private int pressedColor = 0;
    private int disabledColor = 0;
    private int strokeColor = 0;
    private int disabledStrokeColor = 0;
    private int strokeWidth = 0;
    private float cornerRadius = 0;

    public BackgroundDrawableBuilder setSolidColor(int color) {
        solidColor = color;
        return this;
    }

    public BackgroundDrawableBuilder setPressedColor(int color) {
        pressedColor = color;
        return this;
    }

    public BackgroundDrawableBuilder setDisabledColor(int color) {
        disabledColor = color;
        return this;
    }

    public BackgroundDrawableBuilder setStrokeColor(int color) {
        strokeColor = color;
        return this;
    }

    public BackgroundDrawableBuilder setDisabledStrokeColor(int color) {
        disabledStrokeColor = color;
        return this;
    }

    public BackgroundDrawableBuilder setStrokeWidth(int width) {
        strokeWidth = width;
        return this;
    }

    public BackgroundDrawableBuilder setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
        return this;
    }

    /**
     * A disabled shape prefers disabledStrokeColor and falls back to strokeColor. When the chosen
     * colour is 0, no stroke is drawn, whatever strokeWidth is.
     */
    private Drawable createShape(int solidColor, boolean enabled) {
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(cornerRadius);
        shape.setColor(solidColor);
        if (!enabled && (disabledStrokeColor != 0)) {
            shape.setStroke(strokeWidth, disabledStrokeColor);
        } else if (strokeColor != 0) {
            shape.setStroke(strokeWidth, strokeColor);
        }

        return shape;
    }

    /**
     * StateListDrawable uses the first state set that matches, so pressed and focused must be
     * added before the plain enabled entry. For example, an enabled, pressed view with
     * pressedColor set matches pressedStateSet first and would otherwise always hit
     * enabledStateSet.
     */
    public Drawable build() {
        Drawable normalShape = createShape(solidColor, true);
        StateListDrawable background = new StateListDrawable();
        if (pressedColor != 0) {
            Drawable pressedShape = createShape(pressedColor, true);
            background.addState(pressedStateSet, pressedShape);
            background.addState(focusedStateSet, pressedShape);
        }

        background.addState(enabledStateSet, normalShape);
        // With no disabled colours, the empty set matches any state, so disabled views show the
        // normal shape. Otherwise a disabledColor of 0 gives the disabled shape a colour-0 fill.
        if (disabledColor == 0 && disabledStrokeColor == 0) {
            background.addState(new int[]{}, normalShape);
        } else {
            Drawable disabledShape = createShape(disabledColor, false);
            background.addState(disabledStateSet, disabledShape);
        }

        return background;
    }

    @SuppressLint("NewApi")
    public void applyTo(View view) {
        if (view == null)
            return;

        Drawable background = build();
        // setBackground exists only from Jelly Bean onward, so older versions go through
        // setBackgroundDrawable.
        if (AndroidVersion.hasJellyBean()) {
            view.setBackground(background);
        } else {
            view.setBackgroundDrawable(background);
        }
    }
}
