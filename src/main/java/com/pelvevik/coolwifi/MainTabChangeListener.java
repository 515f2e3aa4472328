/*
 * On every tab switch, posts a TabChangeRunnable to uiHandler, so bindHomeFragment runs after this
 * callback returns. The tab id is ignored.
 */
package com.pelvevik.coolwifi;

import android.widget.TabHost;

class MainTabChangeListener implements TabHost.OnTabChangeListener {
    final MainActivity activity;

    MainTabChangeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabChanged(String s) {
        activity.uiHandler.post(new TabChangeRunnable(this));
    }
}
