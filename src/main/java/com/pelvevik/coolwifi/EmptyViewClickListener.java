package com.pelvevik.coolwifi;

import android.view.View;

/**
 * Tapping the empty credit list loads it again.
 */
class EmptyViewClickListener implements View.OnClickListener {
    final MyCreditActivity activity;

    EmptyViewClickListener(MyCreditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.loadDelayed(0);
    }
}
