/*
 * Opens the event banner's link. WebBrowserActivity.createIntent builds the intent from the title
 * and url, and the intent's target is then switched to EnhancedBrowserActivity before the fragment
 * starts it.
 */
package com.pelvevik.coolwifi.home;

import android.content.Intent;
import android.view.View;

import com.pelvevik.coolwifi.EnhancedBrowserActivity;
import com.pelvevik.coolwifi.WebBrowserActivity;

class ShowInfoLinkListener implements View.OnClickListener {

    final MainFragment owner;

    final String title;

    final String url;

    ShowInfoLinkListener(MainFragment owner, String title, String url) {
        super();
        this.owner = owner;
        this.title = title;
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        Intent intent = WebBrowserActivity.createIntent(v.getContext(), title, url, false);
        // setClass changes only the target component, so the title and url placed by createIntent
        // still reach the browser.
        intent.setClass(v.getContext(), EnhancedBrowserActivity.class);
        owner.startActivity(intent);
    }
}
