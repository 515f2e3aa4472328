package com.pelvevik.android.widget.preference;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The root of a settings screen.
 */
public class PreferenceScreen extends PreferenceGroup {

    public PreferenceScreen(Context context) {
        super(context);
    }

    public PreferenceScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
