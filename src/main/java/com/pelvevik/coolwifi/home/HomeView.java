/*
 * Contract for a home panel: it can be reset, marked as showing or connecting, and given click
 * listeners for its left and right controls.
 */
package com.pelvevik.coolwifi.home;

import android.view.View;

public interface HomeView {

    void reset();

    void setShowing(boolean showing);

    void setLeftClickListener(View.OnClickListener listener);

    void setRightClickListener(View.OnClickListener listener);

    void setConnecting(boolean connecting);

}
