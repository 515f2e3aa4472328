package com.pelvevik.coolwifi.barcode.wifi;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.client.result.ParsedResult;

/**
 * A decoded barcode of one parsed type as the result screen shows it: its title, its view, and the
 * text its copy and share actions hand on. The screen's fragment creates it and ends it with
 * {@link #onDestroy}.
 */
public abstract class BarcodeResult {

    private final Activity activity;
    private final ParsedResult result;

    protected BarcodeResult(Activity activity, ParsedResult result) {
        this.activity = activity;
        this.result = result;
    }

    public ParsedResult getResult() {
        return result;
    }

    public Activity getActivity() {
        return activity;
    }

    public LayoutInflater getLayoutInflater() {
        return activity.getLayoutInflater();
    }

    public abstract CharSequence getTitle();

    public abstract int getTitleResId();

    protected abstract String getCopyText();

    /**
     * The text the screen's copy action puts on the clipboard.
     */
    public final String getText() {
        return getCopyText();
    }

    public abstract String getShareText();

    public abstract View createView(ViewGroup container, Bundle savedInstanceState);

    public void onDestroy() {
    }
}
