package com.pelvevik.android.widget.preference;

/**
 * A settings fragment (see {@link SettingsPreferenceFragment}).
 */
public class PreferenceFragment extends SettingsPreferenceFragment {
}
