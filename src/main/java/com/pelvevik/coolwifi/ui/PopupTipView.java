/*
 * Floating tip with text and a close control, placed relative to an anchor view using a layout,
 * gravity and offsets that subclasses supply. show inflates the content and builds the PopupWindow
 * once, then reuses both on later calls; setText works before and after inflation. Exceptions
 * thrown while showing or dismissing the window are caught and ignored.
 */
package com.pelvevik.coolwifi.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvevik.android.widget.PopupWindow;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.util.ResourceUtils;

/**
 * 带有文字和关闭按钮的悬浮提示。
 */
public abstract class PopupTipView {
    private final View anchor;
    private View contentView;
    private TextView textView;
    private CharSequence text;

    private PopupWindow popupWindow;

    public PopupTipView(View anchor) {
        this.anchor = anchor;
    }

    /**
     * Before show, the text is only stored; show applies it when the view is inflated.
     */
    public void setText(CharSequence text) {
        this.text = text;
        if (textView != null) {
            textView.setText(this.text);
        }
    }

    public void show() {
        // A null anchor makes show do nothing.
        if (anchor != null) {
            if (popupWindow == null) {
                // The layout must contain toastlike_text and may contain toastlike_close; a
                // missing view is skipped.
                if (contentView == null || textView == null) {
                    contentView = View.inflate(anchor.getContext(), getLayoutResId(), null);
                    textView = (TextView) contentView.findViewById(R.id.toastlike_text);
                    if (textView != null) {
                        textView.setText(text);
                    }
                    View view = contentView.findViewById(R.id.toastlike_close);
                    if (view != null) {
                        view.setOnClickListener(new DismissListener(this));
                    }
                }
                // Width and height come from createLayoutParams, which wraps content unless
                // overridden.
                ViewGroup.LayoutParams params = createLayoutParams();
                popupWindow = new PopupWindow(contentView, params.width, params.height, false);
                configureWindow(popupWindow, contentView);
            }
            try {
                popupWindow.setAnimationStyle(android.R.style.Animation_Toast);
                popupWindow.showAtLocation(anchor, getGravity(), getOffsetX(), getOffsetY());
            } catch (Throwable ignored) {
                // do nothing
            }
        }
    }

    protected ViewGroup.LayoutParams createLayoutParams() {
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Acts on the popupWindow field, which is the same object as window when called from show:
     * transparent background, outside touches enabled.
     */
    protected void configureWindow(PopupWindow window, View contentView) {
        popupWindow.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.transparent));
        popupWindow.setOutsideTouchable(true);
    }

    /**
     * Requires a non-null anchor.
     */
    protected Context getContext() {
        return anchor.getContext();
    }

    public void dismiss() {
        if (popupWindow != null) {
            try {
                popupWindow.dismiss();
            } catch (Throwable ignored) {
                // do nothing
            }
        }
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    protected abstract int getLayoutResId();
    protected abstract int getGravity();
    protected abstract int getOffsetX();
    protected abstract int getOffsetY();
}
