/*
 * Action bar item listener for UserInfoEditActivity. Item id 1 opens AccountSettingsActivity, and
 * any other id is ignored.
 */
package com.pelvevik.coolwifi.account;

import android.content.Intent;

import com.pelvevik.android.widget.menu.MenuItem2;
import com.pelvevik.coolwifi.BaseActivity;
import com.pelvevik.coolwifi.R;

class SettingsMenuListener implements MenuItem2.OnMenuItemClickListener {

    final UserInfoEditActivity activity;

    SettingsMenuListener(UserInfoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMenuItemClick(MenuItem2 item) {
        switch (item.getId()) {
            // 1 equals SETTINGS_MENU_ID in UserInfoEditActivity; the two must stay equal.
            case 1:
                activity.startActivity(new Intent(activity, AccountSettingsActivity.class));
                // Passes the same slide-in-from-right and slide-out-to-right set that
                // UserInfoEditActivity uses in onCreate.
                BaseActivity.setGlobalAnimations(
                        R.anim.activity_slide_in_from_right, R.anim.hold,
                        R.anim.hold, R.anim.activity_slide_out_to_right);
                break;
            default:
                break;
        }
    }

}
