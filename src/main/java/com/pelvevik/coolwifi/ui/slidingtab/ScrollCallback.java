/*
 * Declares callbacks for reporting a scroll offset, receiving list scroll positions and
 * scroll-state changes.
 */
package com.pelvevik.coolwifi.ui.slidingtab;

import android.widget.AbsListView;

public interface ScrollCallback {
    public int getScrollOffset();
    public void onScrolled(AbsListView view, int offset);
    public void onStateChanged(int scrollState);
}
