/*
 * Turns a click on UserInfoEditActivity's action bar back button into a back-key call to its
 * onKeyUp, with a null KeyEvent.
 */
package com.pelvevik.coolwifi.account;

import android.view.KeyEvent;
import android.view.View;

class BackClickListener implements View.OnClickListener {

    final UserInfoEditActivity activity;

    BackClickListener(UserInfoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, null);
    }

}
