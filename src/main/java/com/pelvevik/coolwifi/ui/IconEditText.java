/*
 * A compound form field that inflates a layout holding an icon, a clearable text field and two
 * optional divider lines, then stacks them vertically on a white background. initView runs from
 * every constructor, caches the child views and, when XML attributes are present, applies icon,
 * input type, hint, hint colour and line settings from them. After that, the public setters and
 * getters mostly forward to the cached ClearableEditText, ImageView or line views. The child
 * lookups in initView must run before any other method is called, because every other method
 * dereferences those cached fields.
 */
package com.pelvevik.coolwifi.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelvevik.android.widget.ClearableEditText;
import com.pelvevik.coolwifi.R;

public class IconEditText extends LinearLayout {
    /**
     * Child views cached by initView; each is found by id in the inflated layout, so a layout
     * without one of those ids leaves the field null.
     */
    protected ImageView iconView;
    protected ClearableEditText editText;
    protected View topLine;
    protected View bottomLine;

    /**
     * Code-created instances get no attributes, so the icon, hint, input type and lines keep
     * whatever the inflated layout defines.
     */
    public IconEditText(Context context) {
        super(context);
        initView(null);
    }

    public IconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    /**
     * The annotation silences lint's API-level warning for the three-argument LinearLayout
     * constructor call.
     */
    @SuppressLint("NewApi")
    public IconEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        // The layout is attached to this view first, so the findViewById calls below can locate
        // the children.
        inflate(getContext(), R.layout.icon_edittext_view, this);
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(Color.WHITE);
        iconView = (ImageView) findViewById(R.id.icon);
        editText = (ClearableEditText) findViewById(R.id.edit);
        topLine = findViewById(R.id.top_line);
        bottomLine = findViewById(R.id.bottom_line);

        // Styled attributes are read only for XML-inflated instances; the TypedArray is recycled
        // once all indices have been read.
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(
                    attrs, R.styleable.IconEditText, 0, 0);
            // A drawable at styleable index 7 replaces the icon; when it is absent the icon from
            // the layout stays.
            Drawable iconDrawable = a.getDrawable(7);
            if (iconDrawable != null) {
                setLabelIcon(iconDrawable);
            }
            // The input type is always set when attributes exist, falling back to TYPE_CLASS_TEXT
            // if index 2 is not given.
            int inputType = a.getInt(2,
                    InputType.TYPE_CLASS_TEXT);
            editText.setInputType(inputType);
            CharSequence hint = a.getText(1);
            if (hint != null) {
                editText.setHint(hint);
            }
            ColorStateList hintColor = a.getColorStateList(0);
            if (hintColor != null) {
                editText.setHintTextColor(hintColor);
            }
            boolean showTopLine = a.getBoolean(3, false);
            boolean showBottomLine = a.getBoolean(4, false);
            // Line attributes are applied only if at least one line is requested; otherwise the
            // lines keep their layout defaults.
            if (showTopLine || showBottomLine) {
                int bgcolor = a.getColor(5, -1);
                // 不透明的颜色值为负数，因此用是否设置了该属性来判断
                boolean hasLineColor = a.hasValue(5);
                // The line height defaults to 1 pixel. One LayoutParams object sized to full width
                // and this height is reused for both lines.
                int height = a.getDimensionPixelSize(
                        6,
                        1);
                LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, height);
                if (showTopLine) {
                    topLine.setLayoutParams(lp);
                    if (hasLineColor) {
                        topLine.setBackgroundColor(bgcolor);
                    }
                    topLine.setVisibility(VISIBLE);
                }
                if (showBottomLine) {
                    bottomLine.setLayoutParams(lp);
                    if (hasLineColor) {
                        bottomLine.setBackgroundColor(bgcolor);
                    }
                    bottomLine.setVisibility(View.VISIBLE);
                }
            }
            a.recycle();
        }
    }

    public void setLabelIcon(int res) {
        iconView.setImageResource(res);
    }

    public void setLabelIcon(Drawable icon) {
        iconView.setImageDrawable(icon);
    }

    public void setHint(CharSequence hint) {
        editText.setHint(hint);
    }

    public void setHint(int hintResId) {
        editText.setHint(hintResId);
    }

    public void setText(CharSequence text) {
        editText.setText(text);
    }

    public void setText(int textResId) {
        editText.setText(textResId);
    }

    public void setTextSize(float size) {
        editText.setTextSize(size);
    }

    public float getTextSize() {
        return editText.getTextSize();
    }

    public Editable getText() {
        return editText.getText();
    }

    public EditText getEditText() {
        return editText;
    }

    public void setTextColor(int color) {
        editText.setTextColor(color);
    }

    public void setInputType(int type) {
        editText.setInputType(type);
    }

    public void setHintTextColor(int color) {
        editText.setHintTextColor(color);
    }

    /**
     * Hiding uses GONE, so a hidden line takes no space in the vertical layout.
     */
    public void setShowTopLine(boolean showLine) {
        topLine.setVisibility(showLine ? VISIBLE : GONE);
    }

    /**
     * Only VISIBLE counts as shown; a line set INVISIBLE elsewhere reports false.
     */
    public boolean isTopLineShown() {
        return topLine.getVisibility() == VISIBLE;
    }

    public void setShowBottomLine(boolean showLine) {
        bottomLine.setVisibility(showLine ? VISIBLE : GONE);
    }

    public boolean isBottomLineShown() {
        return bottomLine.getVisibility() == VISIBLE;
    }

    /**
     * The layout params are replaced outright with full width and the given pixel height, so any
     * margins set earlier on the line are dropped.
     */
    public void setTopLineHeight(int pixelHeight) {
        topLine.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT, pixelHeight));
    }

    public void setBottomLineHeight(int pixelHeight) {
        bottomLine.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT, pixelHeight));
    }

    public void setTopLineColor(int color) {
        topLine.setBackgroundColor(color);
    }

    public void setBottomLineColor(int color) {
        bottomLine.setBackgroundColor(color);
    }

    public void addTextChangedListener(TextWatcher watcher) {
        editText.addTextChangedListener(watcher);
    }

    public void setSelection(int position) {
        editText.setSelection(position);
    }

    /**
     * Returns the character count of the current text, read directly from the inner field.
     */
    public int getLength() {
        return editText.length();
    }
}
