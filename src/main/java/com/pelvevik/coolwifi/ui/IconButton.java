/*
 * A clickable vertical layout holding an image over a text, filled either from XML attributes that
 * init reads by hand or through the setters afterwards. The text child copies the button's
 * drawable state, so pressed or activated styling also shows on the label, while the icon keeps
 * its own state.
 */
package com.pelvevik.coolwifi.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A button made of an icon above a text. The icon comes from android:src and the text from
 * android:text; activate/deactivate switch the activated state of the button and its children.
 */
public class IconButton extends LinearLayout {
    /**
     * The namespace under which the platform's own attributes are looked up.
     */
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private ImageView iconView;
    private TextView textView;

    public IconButton(Context context) {
        super(context);
        init(context, null);
    }

    public IconButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setClickable(true);
        iconView = new ImageView(context);
        addView(iconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        textView = new TextView(context);
        textView.setDuplicateParentStateEnabled(true);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        if (attrs != null) {
            // A missing attribute returns the default 0, which leaves the icon empty.
            int icon = attrs.getAttributeResourceValue(ANDROID_NS, "src", 0);
            if (icon != 0) {
                iconView.setImageResource(icon);
            }
            // A string resource wins over a literal. The literal is only read when the value is
            // not a resource reference: for example, android:text="Scan" gives 0 here and falls
            // through to the plain string.
            int text = attrs.getAttributeResourceValue(ANDROID_NS, "text", 0);
            if (text != 0) {
                textView.setText(text);
            } else if (attrs.getAttributeValue(ANDROID_NS, "text") != null) {
                textView.setText(attrs.getAttributeValue(ANDROID_NS, "text"));
            }
        }
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public void setText(int resId) {
        textView.setText(resId);
    }

    public void setIconResource(int resId) {
        iconView.setImageResource(resId);
        // Setting an icon also shows it again after setIconVisibility has hidden it.
        iconView.setVisibility(VISIBLE);
    }

    public void setIconVisibility(int visibility) {
        iconView.setVisibility(visibility);
    }

    public void setIconLevel(int level) {
        // Chooses the drawable's level, which matters for drawables such as level lists that
        // change their image with it.
        iconView.setImageLevel(level);
    }

    public void startIconAnimation(Animation animation) {
        iconView.startAnimation(animation);
    }

    public void activate() {
        setActivated(true);
    }

    public void deactivate() {
        setActivated(false);
    }
}
