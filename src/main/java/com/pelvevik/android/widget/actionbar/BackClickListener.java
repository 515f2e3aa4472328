/*
 * Back behaviour for the action bar title: when the context is an Activity, a click hides the soft
 * keyboard for the clicked view and then calls onBackPressed. With any other context a click does
 * nothing.
 */
package com.pelvevik.android.widget.actionbar;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.pelvevik.coolwifi.util.KeyboardUtils;

class BackClickListener implements android.view.View.OnClickListener {
    final ActionBar actionBar;
    final Context context;

    BackClickListener(ActionBar actionBar, Context context) {
        super();
        this.actionBar = actionBar;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        if (context instanceof Activity) {
            KeyboardUtils.hideSoftInput(v.getContext(), v);
            ((Activity)context).onBackPressed();
        }
    }
}
