/*
 * Stacks three centred children vertically: an image, a text and a button. Only the text shows at
 * first; setIcon and setAction bring in the other two once they are given something to show.
 */
package com.pelvevik.coolwifi.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The "nothing here" view of a list or page: an icon, a text and an optional action button.
 */
public class EmptyView extends LinearLayout {
    private ImageView iconView;
    private TextView textView;
    private Button actionButton;

    public EmptyView(Context context) {
        super(context);
        init(context);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        iconView = new ImageView(context);
        // Stays hidden until setIcon gets a non-zero resource, so an empty view without an icon
        // takes no room above the text.
        iconView.setVisibility(GONE);
        addView(iconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        actionButton = new Button(context);
        actionButton.setVisibility(GONE);
        addView(actionButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setIcon(int resId) {
        iconView.setImageResource(resId);
        // A resource id of 0 hides the icon again, so passing 0 clears an earlier icon together
        // with its space.
        iconView.setVisibility(resId != 0 ? VISIBLE : GONE);
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public void setText(int resId) {
        textView.setText(resId);
    }

    public void setAction(int textResId, View.OnClickListener listener) {
        actionButton.setText(textResId);
        actionButton.setOnClickListener(listener);
        // The button stays hidden until an action is set, and after that it remains visible.
        actionButton.setVisibility(VISIBLE);
    }
}
