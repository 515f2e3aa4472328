package com.pelvevik.android.widget.preference;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * A preference that holds other preferences, in the order they were added.
 */
public abstract class PreferenceGroup extends Preference {
    private final List<Preference> preferences = new ArrayList<Preference>();

    public PreferenceGroup(Context context) {
        super(context);
    }

    public PreferenceGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean addPreference(Preference preference) {
        if (preferences.contains(preference)) {
            return true;
        }
        preference.parent = this;
        preference.preferenceManager = preferenceManager;
        preferences.add(preference);
        notifyChanged();
        return true;
    }

    public boolean removePreference(Preference preference) {
        boolean removed = preferences.remove(preference);
        if (removed) {
            preference.parent = null;
            notifyChanged();
        }
        return removed;
    }

    public int getPreferenceCount() {
        return preferences.size();
    }

    public Preference getPreference(int index) {
        return preferences.get(index);
    }

    /**
     * Finds the preference with this key in the group and its sub-groups.
     */
    public Preference findPreference(CharSequence key) {
        if (TextUtils.equals(getKey(), key)) {
            return this;
        }
        for (Preference preference : preferences) {
            if (preference instanceof PreferenceGroup) {
                Preference found = ((PreferenceGroup) preference).findPreference(key);
                if (found != null) {
                    return found;
                }
            } else if (TextUtils.equals(preference.getKey(), key)) {
                return preference;
            }
        }
        return null;
    }

    void attach(PreferenceManager manager) {
        preferenceManager = manager;
        for (Preference preference : preferences) {
            preference.preferenceManager = manager;
            if (preference instanceof PreferenceGroup) {
                ((PreferenceGroup) preference).attach(manager);
            }
        }
    }

    /**
     * Adds the visible rows of this group (categories with their entries) to rows.
     */
    void collectRows(List<Preference> rows) {
        for (Preference preference : preferences) {
            rows.add(preference);
            if (preference instanceof PreferenceCategory) {
                ((PreferenceCategory) preference).collectRows(rows);
            }
        }
    }
}
