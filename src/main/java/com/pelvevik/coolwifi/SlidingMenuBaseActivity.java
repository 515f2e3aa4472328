/*
 * Adds a sliding menu to an activity by forwarding lifecycle, content-view and key calls to a
 * SlidingActivityHelper created in onCreate. Every setContentView variant ends in the two-argument
 * form, which sets the view on the activity and registers it with the helper as the content above
 * the menu. Behind views go only to the helper. Subclasses must call super.onCreate before any
 * setContentView or helper-backed call, because the helper field is null until then.
 */
package com.pelvevik.coolwifi;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingActivityBase;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingActivityHelper;

public abstract class SlidingMenuBaseActivity extends BaseActivity implements SlidingActivityBase {

    private SlidingActivityHelper slidingMenuHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        slidingMenuHelper = new SlidingActivityHelper(this);
        slidingMenuHelper.onCreate(savedInstanceState);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        slidingMenuHelper.onPostCreate(savedInstanceState);
    }

    @Override
    public View findViewById(int id) {
        View v = super.findViewById(id);
        // A view not found in the activity's own hierarchy is looked up through the helper
        // instead.
        return (v != null) ? v : slidingMenuHelper.findViewById(id);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        slidingMenuHelper.onSaveInstanceState(outState);
    }

    @Override
    public void setContentView(int id) {
        // Inflating with a null parent leaves the view without layout params, so the one-view
        // overload supplies MATCH_PARENT on both axes.
        setContentView(getLayoutInflater().inflate(id, null));
    }

    @Override
    public void setContentView(View v) {
        setContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setContentView(View v, ViewGroup.LayoutParams params) {
        super.setContentView(v, params);
        slidingMenuHelper.registerAboveContentView(v, params);
    }

    @Override
    public void setBehindContentView(int layoutResID) {
        setBehindContentView(getLayoutInflater().inflate(layoutResID, null));
    }

    @Override
    public void setBehindContentView(View v) {
        setBehindContentView(v,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setBehindContentView(View v, ViewGroup.LayoutParams params) {
        // Unlike setContentView, this never touches the activity's own content; the helper alone
        // receives the behind view.
        slidingMenuHelper.setBehindContentView(v, params);
    }

    @Override
    public SlidingMenu getSlidingMenu() {
        return slidingMenuHelper.getSlidingMenu();
    }

    /**
     * This forwards to the helper's method of the same name, as do the next three overrides.
     */
    @Override
    public void b() {
        slidingMenuHelper.b();
    }

    @Override
    public void c() {
        slidingMenuHelper.c();
    }

    @Override
    public void d() {
        slidingMenuHelper.d();
    }

    @Override
    public void e() {
        slidingMenuHelper.e();
    }

    @Override
    public void setSlidingActionBarEnabled(boolean slidingActionBarEnabled) {
        slidingMenuHelper.setSlidingActionBarEnabled(slidingActionBarEnabled);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The helper handles each key-up first. The activity's default handling runs only when the
        // helper returns false.
        boolean b = this.slidingMenuHelper.onKeyUp(keyCode, event);
        if (!b) {
            return super.onKeyUp(keyCode, event);
        }
        return b;
    }
}
