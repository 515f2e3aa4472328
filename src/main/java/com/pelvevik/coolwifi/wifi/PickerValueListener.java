/*
 * Applies the security picker's chosen index to the activity's config controller. Negative
 * positions are ignored, so setSecurity only receives indexes of zero or more.
 */
package com.pelvevik.coolwifi.wifi;

import com.pelvevik.coolwifi.ui.PickerViewWithArrow;

class PickerValueListener implements PickerViewWithArrow.ItemSelectedListener {

    final AddWifiActivity activity;

    PickerValueListener(final AddWifiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(final CharSequence item, final int position) {
        if (position >= 0) {
            activity.configController.setSecurity(position);
        }
    }
}
