package com.pelvevik.coolwifi;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Runs the framework's own TabHost under Robolectric (named in robolectric.properties): the
 * built-in ShadowTabHost puts each tab indicator on the host instead of its TabWidget, where a
 * click on it does nothing.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    /** The framework's own TabSpec, which keeps the indicator for the real addTab. */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
