package com.pelvevik.android.widget.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Ties the preferences of one screen to their storage and to the list that shows them.
 */
public class PreferenceManager {
    private final Context context;
    private final Runnable onChanged;

    PreferenceManager(Context context, Runnable onChanged) {
        this.context = context;
        this.onChanged = onChanged;
    }

    public SharedPreferences getSharedPreferences() {
        return android.preference.PreferenceManager.getDefaultSharedPreferences(context);
    }

    void notifyChanged() {
        onChanged.run();
    }
}
