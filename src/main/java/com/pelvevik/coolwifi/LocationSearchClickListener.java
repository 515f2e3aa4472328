package com.pelvevik.coolwifi;

import android.view.View;

/**
 * Click listener that calls LocationActivity.commitMark, so tapping its view commits just as
 * running a search does.
 */
class LocationSearchClickListener implements View.OnClickListener {
    final LocationActivity activity;

    LocationSearchClickListener(LocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.commitMark();
    }
}
