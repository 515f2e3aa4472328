/*
 * Routes menu clicks in WebBrowserActivity by item id.
 */
package com.pelvevik.coolwifi;

import com.pelvevik.android.widget.menu.MenuItem2;

class WebBrowserDialogListener implements MenuItem2.OnMenuItemClickListener {
    final WebBrowserActivity activity;

    WebBrowserDialogListener(WebBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMenuItemClick(MenuItem2 item) {
        switch (item.getId()) {
            // Id -2 goes back if possible and id -1 reloads the content. Every other id, positive
            // or negative, is handed to onActionItemClick.
            case -2:
                activity.goBackIfPossible();
                break;
            case -1:
                activity.loadContent();
                break;
            default:
                activity.onActionItemClick(item);
                break;
        }
    }
}
