/*
 * WebView whose every constructor applies the same settings: JavaScript and DOM storage on, saving
 * of form data off, and saving of passwords off where that setting is not deprecated.
 */
package com.pelvevik.coolwifi.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.pelvevik.android.util.AndroidVersion;

public class BaseWebView extends WebView {

    public static final String ABOUT_BLANK = "about:blank";

    public BaseWebView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initSettings();
    }

    public BaseWebView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initSettings();
    }

    public BaseWebView(final Context context) {
        super(context);
        initSettings();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initSettings() {
        final WebSettings settings = getSettings();

        settings.setJavaScriptEnabled(true);
        // setSavePassword is only called on platform versions where AndroidVersion reports it as
        // not deprecated.
        if (!AndroidVersion.isSavePasswordDeprecated()) {
            settings.setSavePassword(false);
        }
        settings.setSaveFormData(false);
        // DOM storage gives loaded pages localStorage and sessionStorage.
        settings.setDomStorageEnabled(true);
    }
}
