/*
 * A full-frame loading overlay that inflates a layout with a text label and registers a
 * LoadingClickListener on itself for taps on the overlay. show makes it visible at once, while
 * hide starts a fade-out lasting the platform's short animation time, and only when the view is
 * currently visible.
 */
package com.pelvevik.coolwifi.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.util.ResourceUtils;
import com.pelvevik.android.anim.ViewAnimations;

public class LoadingView extends FrameLayout {
    TextView loadingText;

    public LoadingView(Context context) {
        super(context);
        initView();
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.loading_view, this);
        loadingText = (TextView) findViewById(R.id.loading_text);
        // The overlay registers a click listener on itself, so taps land on the overlay rather
        // than falling through to views behind it.
        setOnClickListener(new LoadingClickListener(this));
    }

    public void setLoadingText(int resId) {
        loadingText.setText(resId);
    }

    public void setLoadingText(String text) {
        loadingText.setText(text);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        // Calling hide on a view that is INVISIBLE or GONE does nothing, so no fade-out starts on
        // an already hidden overlay.
        final int visibility = getVisibility();
        if (visibility == View.VISIBLE) {
            ViewAnimations.fadeOut(this,
                    ResourceUtils.getInteger(android.R.integer.config_shortAnimTime));
        }
    }
}
