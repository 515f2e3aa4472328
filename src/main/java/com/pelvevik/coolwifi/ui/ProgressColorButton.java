/*
 * A themed ColorButton and a ProgressBar share one frame, and one replaces the other while work
 * runs. init inflates the layout, then reads text, text size, a theme index and a text colour from
 * XML. The theme is applied before the colour, so a colour given in XML overrides the theme's text
 * colour. setTheme maps the three THEME_ constants to text, background, focus, disabled and border
 * settings on the ColorButton. setEnabled also sets the text colour, replacing any colour from the
 * theme or from setTextColor.
 */
package com.pelvevik.coolwifi.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.pelvevik.android.widget.ColorButton;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.util.ResourceUtils;

public class ProgressColorButton extends FrameLayout {
    /**
     * These ids are compared with the integer from the theme attribute. A value not listed here
     * matches no case in setTheme and leaves the button unchanged.
     */
    public static final int THEME_LIGHT = 0;
    public static final int THEME_DARK = 1;
    public static final int THEME_ACTION = 2;

    private ColorButton button;
    private ProgressBar loadingView;

    public ProgressColorButton(Context context) {
        super(context);
        init(null);
    }

    public ProgressColorButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ProgressColorButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        final Context context = getContext();
        LayoutInflater.from(context).inflate(R.layout.progress_color_button, this);

        button = (ColorButton) findViewById(R.id.button);
        loadingView = (ProgressBar) findViewById(R.id.loading);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProgressColorButton, 0, 0);

            CharSequence text = a.getText(R.styleable.ProgressColorButton_android_text);
            if (text != null) {
                setText(text);
            }
            int textSize = a.getDimensionPixelSize(R.styleable.ProgressColorButton_android_textSize, 0);
            if (textSize != 0) {
                setTextSizeWithUnit(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
            // THEME_LIGHT is the default when the attribute is absent. The theme must come before
            // the text colour, because setTheme overwrites the text colour.
            int theme = a.getInt(R.styleable.ProgressColorButton_theme, THEME_LIGHT);
            setTheme(theme);

            // getColorStateList covers colour-selector resources. The fallback reads one colour
            // and uses -1 as the "not set" marker.
            ColorStateList textColor = a.getColorStateList(R.styleable.ProgressColorButton_android_textColor);
            if (textColor != null) {
                setTextColor(textColor);
            } else {
                int color = a.getColor(R.styleable.ProgressColorButton_android_textColor, -1);
                if (color != -1) {
                    setTextColor(color);
                }
            }


            a.recycle();
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        button.setEnabled(enabled);
        // Disabled shows middle gray and enabled shows white. Either way, this replaces the text
        // colour chosen by setTheme or setTextColor.
        if (!enabled) {
            button.setTextColor(ResourceUtils.getColor(R.color.middle_gray));
        } else {
            button.setTextColor(Color.WHITE);
        }
    }

    public void setText(CharSequence text) {
        button.setText(text);
    }

    public void setText(int resId) {
        button.setText(resId);
    }

    public void setTextSize(float textSize) {
        button.setTextSize(textSize);
    }

    public void setTextSizeWithUnit(int unit, float size) {
        button.setTextSize(unit, size);
    }

    /**
     * The light theme uses a colour-state list for the text and draws a border. The dark and
     * action themes set the border width to 0, so a border from an earlier light theme does not
     * remain. The action theme changes only the text, default colour and border width, so focused
     * and disabled colours from a previous theme stay in effect.
     */
    public void setTheme(int theme) {
        switch (theme) {
            case ProgressColorButton.THEME_LIGHT: {
                button.setTextColor(ResourceUtils.getColorStateList(R.color.progresscb_light_text_color));
                button.setDefaultColor(ResourceUtils.getColor(R.color.pcb_light_bg_normal));
                button.setFocusedColor(ResourceUtils.getColor(R.color.pcb_light_bg_pressed));
                button.setDisabledColor(ResourceUtils.getColor(R.color.pcb_disable_bg));

                button.setBorderColor(ResourceUtils.getColor(R.color.pcb_light_bg_pressed));
                button.setDisabledBorderColor(ResourceUtils.getColor(R.color.pcb_disable_border));
                button.setBorderWidth(ResourceUtils.getDimenPixelSize(R.dimen.pcb_border_width));
            }
            break;
            case ProgressColorButton.THEME_DARK: {
                button.setTextColor(Color.WHITE);
                button.setDefaultColor(ResourceUtils.getColor(R.color.pcb_dark_bg_normal));
                button.setFocusedColor(ResourceUtils.getColor(R.color.pcb_dark_bg_pressed));
                button.setDisabledColor(ResourceUtils.getColor(R.color.pcb_disable_bg));
                button.setBorderWidth(0);
            }
            break;
            case ProgressColorButton.THEME_ACTION: {
                button.setTextColor(ResourceUtils.getColor(R.color.action_item_text_color));
                button.setDefaultColor(Color.TRANSPARENT);
                button.setBorderWidth(0);
            }
            break;
        }
    }

    public void setTextColor(ColorStateList color) {
        button.setTextColor(color);
    }

    public void setTextColor(int color) {
        button.setTextColor(color);
    }

    public void showLoading() {
        // The frame stops handling clicks while the spinner shows; hideLoading turns clicks back
        // on.
        setClickable(false);
        // INVISIBLE rather than GONE keeps the button's space, so the frame keeps its size around
        // the spinner.
        button.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        setClickable(true);
        button.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }
}
