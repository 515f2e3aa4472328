package com.pelvevik.android.widget.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;

/**
 * An entry with a check box. A click toggles it; the value is kept in the shared preferences
 * under the entry's key (android:defaultValue until first set).
 */
public class CheckBoxPreference extends Preference {
    private boolean checked;

    public CheckBoxPreference(Context context) {
        super(context);
    }

    public CheckBoxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        boolean defaultValue = attrs != null
                && attrs.getAttributeBooleanValue(ANDROID_NS, "defaultValue", false);
        checked = getKey() != null ? getSharedPreferences().getBoolean(getKey(), defaultValue)
                : defaultValue;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        if (this.checked != checked) {
            this.checked = checked;
            if (getKey() != null) {
                getSharedPreferences().edit().putBoolean(getKey(), checked).apply();
            }
            notifyChanged();
        }
    }

    @Override
    protected void onClick() {
        setChecked(!checked);
    }

    @Override
    View onCreateWidget() {
        CheckBox box = new CheckBox(getContext());
        box.setChecked(checked);
        box.setEnabled(isEnabled());
        box.setClickable(false);
        box.setFocusable(false);
        return box;
    }
}
