/*
 * A LinearLayout that inflates its own layout holding a ColorButton and forwards text, size and
 * colour setters to that button. When built from XML, the BottomSubmitButton styleable attributes
 * are read once in init and applied through the same setters.
 */
package com.pelvevik.coolwifi.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;

import com.pelvevik.android.widget.ColorButton;
import com.pelvevik.coolwifi.R;

public class BottomSubmitButton extends LinearLayout {

    ColorButton realButton;

    public BottomSubmitButton(Context context) {
        super(context);
        init(null);
    }

    public BottomSubmitButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    /**
     * The three-argument LinearLayout constructor exists from API level 11, hence the target
     * annotation.
     */
    @SuppressLint("NewApi")
    @TargetApi(11)
    public BottomSubmitButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        inflate(getContext(), R.layout.bottom_submit_button, this);
        setOrientation(VERTICAL);
        realButton = (ColorButton) findViewById(R.id.real_button);
        // Built from code without attributes, the button keeps the values from the inflated
        // layout.
        if (attrs == null) {
            return;
        }
        final Context context = getContext();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BottomSubmitButton, 0, 0);
        // Attributes are read by their position in the styleable array: 2 is the text, 0 the size
        // and 1 the colour.
        CharSequence text = a.getText(2);
        if (text != null) {
            setText(text);
        }
        // The size comes back in pixels, and 0 (unset) keeps the layout's size; setTextSize
        // applies it in pixel units, so a 48 px attribute stays 48 px instead of being scaled
        // again as sp.
        int textSize = a.getDimensionPixelSize(0, 0);
        if (textSize > 0) {
            setTextSize(textSize);
        }
        ColorStateList textColor = a.getColorStateList(1);
        if (textColor != null) {
            setTextColor(textColor);
        }
        // Returns the TypedArray for reuse, so no attribute may be read after this.
        a.recycle();
    }

    public void setText(int resId) {
        realButton.setText(resId);
    }

    public void setText(CharSequence text) {
        realButton.setText(text);
    }

    public void setTextSize(float size) {
        realButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void setTextColor(int color) {
        realButton.setTextColor(color);
    }

    public void setTextColor(ColorStateList colors) {
        realButton.setTextColor(colors);
    }

}
