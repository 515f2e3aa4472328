/*
 * Maps a tapped account menu row to the activity class for its id and starts that screen with an
 * explicit Intent from MyAccountActivity.
 */
package com.pelvevik.coolwifi;

import android.content.Intent;

import com.pelvevik.coolwifi.account.AccountSettingsActivity;
import com.pelvevik.coolwifi.discovery.SubscribeManageActivity;

/**
 * Opens the screen of an account menu row, by the row ids of MyAccountActivity: 0 lottery,
 * 1 credit board, 2 marked Wi-Fi, 3 subscriptions, 4 account settings.
 */
class MenuItemListener implements MyAccountActivity.MenuClickListener {
    final MyAccountActivity activity;

    MenuItemListener(MyAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMenuItemClick(MyAccountActivity.MenuItem menuItem) {
        Class<?> target;
        switch (menuItem.id) {
            case 0:
                target = LotteryActivity.class;
                break;
            case 1:
                target = MyCreditActivity.class;
                break;
            case 2:
                target = MyMarksActivity.class;
                break;
            case 3:
                target = SubscribeManageActivity.class;
                break;
            case 4:
                target = AccountSettingsActivity.class;
                break;
            // Any id outside 0 to 4 starts nothing; target is only assigned in the numbered cases,
            // and the early return keeps it from being read unassigned.
            default:
                return;
        }
        // The Intent names the target class directly.
        activity.startActivity(new Intent(activity, target));
    }
}
