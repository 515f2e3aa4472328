/*
 * Shows a text label and a spinning progress indicator side by side, centred in a horizontal row,
 * and switches between an idle state and a loading state. Construction inflates the shared layout
 * and copies text, text colour and text size from XML onto the inner TextView. It then inflates a
 * light or dark progress layout through a ViewStub and starts in the idle state. showLoading and
 * hideLoading change the bar's visibility together with the selected and enabled flags, and
 * isLoading reads the state back from that visibility.
 */
package com.pelvevik.coolwifi.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.android.widget.RotateProgressBar;
import com.pelvevik.coolwifi.R;

public class ProgressButton extends LinearLayout {
    private RotateProgressBar progressBar;
    private TextView textView;

    public ProgressButton(Context context) {
        super(context);
        init(null);
    }

    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    @SuppressLint("NewApi")
    @TargetApi(11)
    public ProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        final Context context = getContext();
        // The layout must be inflated into this view first, because every findViewById below looks
        // among the children it adds.
        LayoutInflater.from(context).inflate(R.layout.progress_button, this);

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        textView = (TextView) findViewById(R.id.button);

        boolean lightTheme = false;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProgressButton, 0, 0);

            CharSequence text = a.getText(R.styleable.ProgressButton_android_text);
            if (text != null) {
                setText(text);
            }
            ColorStateList textColor = a.getColorStateList(R.styleable.ProgressButton_android_textColor);
            if (textColor != null) {
                setTextColor(textColor);
            }
            // Zero is the "not set" marker. The value is already in pixels, so it is passed with
            // COMPLEX_UNIT_PX to avoid scaling it a second time.
            int textSize = a.getDimensionPixelSize(R.styleable.ProgressButton_android_textSize, 0);
            if (textSize != 0) {
                setTextSizeWithUnit(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
            lightTheme = a.getBoolean(R.styleable.ProgressButton_theme_light, false);

            a.recycle();
        }

        // The stub needs its layout before inflate(), which replaces the stub and returns the
        // inflated root. That root is cast to RotateProgressBar, so both progress layouts must
        // have one as their root.
        int resId = (lightTheme ? R.layout.progress_button_progress_light : R.layout.progress_button_progress_dark);
        ViewStub stub = (ViewStub) findViewById(R.id.progress_stub);
        stub.setLayoutResource(resId);
        progressBar = (RotateProgressBar) stub.inflate();
        // Starts idle: the bar is gone, the view is not selected and it is enabled.
        hideLoading();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Forwards the flag so the label's enabled-state colours follow the container.
        textView.setEnabled(enabled);
    }

    public void setText(int resId) {
        textView.setText(resId);
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    public void setTextColor(ColorStateList color) {
        textView.setTextColor(color);
    }

    public void setTextSize(float size) {
        textView.setTextSize(size);
    }

    public void setTextSizeWithUnit(int unit, float size) {
        textView.setTextSize(unit, size);
    }

    public CharSequence getText() {
        return textView.getText();
    }

    /**
     * No separate flag is kept; the loading state is whatever the bar's visibility says.
     */
    public boolean isLoading() {
        return (progressBar.getVisibility() == View.VISIBLE);
    }

    public void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        setSelected(true);
        // Disabling while loading stops the view from handling clicks until hideLoading enables it
        // again.
        setEnabled(false);
    }

    public void hideLoading() {
        progressBar.setVisibility(View.GONE);
        setSelected(false);
        setEnabled(true);
    }
}
