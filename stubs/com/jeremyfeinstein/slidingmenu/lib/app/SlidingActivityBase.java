// Stand-in for SlidingMenu's SlidingActivityBase (a library project with no jar); b..e are toggle, showContent, showMenu, showSecondaryMenu.
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.view.View;
import android.view.ViewGroup;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public interface SlidingActivityBase {
    void setBehindContentView(View view, ViewGroup.LayoutParams params);

    void setBehindContentView(View view);

    void setBehindContentView(int layoutResId);

    SlidingMenu getSlidingMenu();

    void b();

    void c();

    void d();

    void e();

    void setSlidingActionBarEnabled(boolean enabled);
}
