/*
 * Show-state callbacks from BasePopupMenu; onShown is also sent when the popup is dismissed.
 */
package com.pelvevik.android.widget.popup;

public interface MenuStateListener {
    void onShowing();

    void onShown();
}
