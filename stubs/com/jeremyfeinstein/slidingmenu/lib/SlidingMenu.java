// Stand-in for SlidingMenu (jfeinstein10, a library project with no jar): a FrameLayout with a menu view behind the content view, shown by sliding the content aside.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    private View above;
    private View behind;
    private boolean menuShowing;

    public SlidingMenu(Context context) {
        super(context);
    }

    /** Puts the behind view under the above view, showing the above one. */
    public void setViews(View aboveView, View behindView) {
        removeAllViews();
        above = aboveView;
        behind = behindView;
        if (behind != null) {
            addView(behind, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (above != null) {
            addView(above, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        showContent();
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    public void showMenu() {
        menuShowing = behind != null;
        if (behind != null) {
            behind.setVisibility(VISIBLE);
        }
        if (above != null && menuShowing) {
            above.setTranslationX(getWidth() * 0.8f);
        }
    }

    public void showContent() {
        menuShowing = false;
        if (behind != null) {
            behind.setVisibility(INVISIBLE);
        }
        if (above != null) {
            above.setTranslationX(0);
        }
    }

    public void toggle() {
        if (menuShowing) {
            showContent();
        } else {
            showMenu();
        }
    }
}
