/*
 * Sends clicks from the WebVideoActivity toolbar to the activity. The share button calls share(),
 * and the complain button calls parseIntentUrl(), which opens the complaint dialog. Clicks from
 * any other id are ignored.
 */
package com.pelvevik.coolwifi.discovery;

import android.view.View;

import com.pelvevik.coolwifi.R;

class ToolbarClickListener implements View.OnClickListener {

    final WebVideoActivity activity;

    ToolbarClickListener(WebVideoActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.share:
                activity.share();
                break;
            case R.id.complain:
                activity.parseIntentUrl();
                break;
        }
    }
}
