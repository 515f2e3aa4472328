/*
 * Hosts a single settings fragment in a one-container layout, tagged "Settings". Subclasses supply
 * the fragment through createPreferenceFragment and the title through getTitleText. After
 * recreation, the fragment already restored by the manager is found by tag and reused rather than
 * added again.
 */
package com.pelvevik.coolwifi;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;

import com.pelvevik.android.widget.actionbar.ActionBar;
import com.pelvevik.android.widget.preference.SettingsPreferenceFragment;

public abstract class BasePreferenceActivity extends BaseActivity {

    public static final String FRAGMENT_TAG = "Settings";

    protected ActionBar titleBar;
    protected Fragment contentFragment;

    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_single_fragment_container);

        contentFragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (contentFragment == null) {
            contentFragment = createPreferenceFragment();
            if (contentFragment == null) {
                // A null fragment from the subclass fails immediately instead of committing an
                // empty transaction.
                throw new NullPointerException(
                        "Cannot return null in getPreferenceFragment()!");
            }
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, contentFragment, FRAGMENT_TAG)
                    .commit();
        }

        ActionBar actionBar = (ActionBar) findViewById(R.id.title_bar);
        // The title bar view is optional, and the title is set only when it exists.
        if (actionBar != null) {
            actionBar.setTitle(getTitleText());
        }
    }

    protected Handler getHandler() {
        if (handler == null) {
            // Created lazily on first use and bound to the main looper, so posted work runs on the
            // UI thread.
            handler = new Handler(getMainLooper());
        }
        return handler;
    }

    protected abstract CharSequence getTitleText();

    protected abstract SettingsPreferenceFragment createPreferenceFragment();
}
