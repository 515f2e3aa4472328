/*
 * Maps a tapped action-bar menu item to an Intent by its numeric id and hands it to the owning
 * MainActionBarView, which starts it with an animation. Ids 1, 2 and 4 open activities of this
 * app, and id 3 asks KeyboardUtils for a settings intent for this app's package. The feedback item
 * also updates the new-reply flag and forwards the click to the bar's feedback listener, passing
 * the bar's menu icon.
 */
package com.pelvevik.coolwifi.home;

import android.content.Intent;

import com.pelvevik.android.widget.menu.MenuItem2;
import com.pelvevik.coolwifi.CoolWifi;
import com.pelvevik.coolwifi.FeedbackActivity;
import com.pelvevik.coolwifi.barcode.BarcodeScanActivity;
import com.pelvevik.coolwifi.map.WifiMapActivity;
import com.pelvevik.coolwifi.util.KeyboardUtils;

class ActionBarItemListener implements MenuItem2.OnMenuItemClickListener {

    final MainActionBarView actionBar;

    ActionBarItemListener(MainActionBarView actionBar) {
        this.actionBar = actionBar;
    }

    @Override
    public void onMenuItemClick(MenuItem2 item) {
        Intent intent = null;
        switch (item.getId()) {
            case 1:
                intent = new Intent(CoolWifi.getAppContext(), WifiMapActivity.class);
                break;

            case 2:
                intent = new Intent(CoolWifi.getAppContext(), BarcodeScanActivity.class);
                break;

            case 3:
                intent = KeyboardUtils.createSettingsIntent(CoolWifi.getAppPackageName());
                break;

            case 4:
                intent = new Intent(CoolWifi.getAppContext(), FeedbackActivity.class);
                // The new-reply flag is cleared only when showInvalidIdentityIfNeeded returns
                // true.
                if (FeedbackActivity.showInvalidIdentityIfNeeded()) {
                    FeedbackActivity.setNewReplyFlag(false);
                }

                // The feedback listener is optional; without it the item only opens the feedback
                // screen.
                if (actionBar.feedbackMenuListener != null) {
                    actionBar.feedbackMenuListener.onClick(actionBar.menuIcon);
                }
                break;
        }

        actionBar.startIntentWithAnim(intent);
    }
}
