/*
 * Keeps a clear icon in the end compound-drawable slot in step with focus, text length and enabled
 * state, and recomputes it after every text change and focus change. A touch released over the
 * icon's area at the right edge empties the text and reports the clear. Other touches get the
 * normal EditText handling.
 */
package com.pelvevik.android.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An EditText that shows a clear icon at its end while it has focus and text; tapping the icon
 * empties the field and notifies the {@link OnClearListener}.
 */
public class ClearableEditText extends EditText {

    public interface OnClearListener {
        void onClear();
    }

    private Drawable clearIcon;
    private OnClearListener clearListener;

    public ClearableEditText(Context context) {
        super(context);
        init();
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClearableEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        clearIcon = getContext().getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        // setCompoundDrawables draws a drawable within the bounds it already has, so they are set
        // to the intrinsic size here.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateClearIcon();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Sets the first state of the icon; text given in attributes arrived before the watcher
        // was added, and the field starts unfocused, so the icon starts hidden.
        updateClearIcon();
    }

    public void setListener(OnClearListener listener) {
        clearListener = listener;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    private void updateClearIcon() {
        if (clearIcon == null) {
            return;
        }
        // A disabled field shows no icon, even when it has focus and text.
        boolean show = isFocused() && length() > 0 && isEnabled();
        Drawable[] drawables = getCompoundDrawables();
        // Index 2 is the right slot; the other three slots keep whatever was set on them.
        setCompoundDrawables(drawables[0], drawables[1], show ? clearIcon : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The icon must be showing, and the release must land within the icon's width to the left
        // of the right padding. With a width of 400, padding 10 and a 48 px icon, x from 342 is
        // accepted.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] == clearIcon
                && clearIcon != null
                && event.getX() >= getWidth() - getPaddingRight() - clearIcon.getIntrinsicWidth()) {
            // Emptying the text fires the watcher, which hides the icon again.
            setText("");
            if (clearListener != null) {
                clearListener.onClear();
            }
            // Returning true keeps EditText's own handling from also processing this release.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
