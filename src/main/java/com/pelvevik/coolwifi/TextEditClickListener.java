package com.pelvevik.coolwifi;

import android.view.View;

/**
 * Click listener that hands each click on its view to TextEditActivity.submitText.
 */
class TextEditClickListener implements View.OnClickListener {
    final TextEditActivity activity;

    TextEditClickListener(TextEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.submitText();
    }
}
