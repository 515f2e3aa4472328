// Stand-in for SlidingMenu's SlidingActivityHelper (a library project with no jar): puts the activity's content and its behind view into one SlidingMenu.
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingActivityHelper {
    private static final String KEY_MENU_SHOWING = "SlidingActivityHelper.open";

    private final Activity activity;
    private SlidingMenu slidingMenu;
    private View aboveView;
    private View behindView;
    private boolean menuShowingOnStart;

    public SlidingActivityHelper(Activity activity) {
        this.activity = activity;
    }

    public void onCreate(Bundle savedInstanceState) {
        slidingMenu = new SlidingMenu(activity);
        menuShowingOnStart = savedInstanceState != null
                && savedInstanceState.getBoolean(KEY_MENU_SHOWING);
    }

    /** Moves the content view into the sliding menu, with the behind view under it. */
    public void onPostCreate(Bundle savedInstanceState) {
        if (aboveView == null || slidingMenu.getParent() != null) {
            return;
        }
        ViewGroup content = (ViewGroup) aboveView.getParent();
        if (content != null) {
            content.removeView(aboveView);
            content.addView(slidingMenu, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        slidingMenu.setViews(aboveView, behindView);
        slidingMenu.post(new Runnable() {
            @Override
            public void run() {
                if (menuShowingOnStart) {
                    slidingMenu.showMenu();
                }
            }
        });
    }

    public View findViewById(int id) {
        return slidingMenu == null ? null : slidingMenu.findViewById(id);
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(KEY_MENU_SHOWING, slidingMenu != null && slidingMenu.isMenuShowing());
    }

    public void registerAboveContentView(View view, ViewGroup.LayoutParams params) {
        aboveView = view;
    }

    public void setBehindContentView(View view, ViewGroup.LayoutParams params) {
        behindView = view;
        view.setLayoutParams(params);
    }

    public SlidingMenu getSlidingMenu() {
        return slidingMenu;
    }

    /** Toggle. */
    public void b() {
        slidingMenu.toggle();
    }

    /** Show the content. */
    public void c() {
        slidingMenu.showContent();
    }

    /** Show the menu. */
    public void d() {
        slidingMenu.showMenu();
    }

    /** Show the secondary menu: this stand-in has one menu, on the left. */
    public void e() {
        slidingMenu.showMenu();
    }

    public void setSlidingActionBarEnabled(boolean enabled) {
    }

    /** Back closes an open menu. */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && slidingMenu != null && slidingMenu.isMenuShowing()) {
            slidingMenu.showContent();
            return true;
        }
        return false;
    }
}
