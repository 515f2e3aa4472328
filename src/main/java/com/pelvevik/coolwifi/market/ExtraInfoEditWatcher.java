/*
 * Watches the extra-info inputs and enables the submit button only when every item has a value.
 */
package com.pelvevik.coolwifi.market;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

/**
 * Enables the submit button only while every extra-info field holds text.
 */
class ExtraInfoEditWatcher implements TextWatcher {

    private final CommodityExtraInfoActivity activity;

    ExtraInfoEditWatcher(CommodityExtraInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Edits that arrive before the button or the commodity exist change nothing.
        if (activity.submitButton == null || activity.commodity == null) {
            return;
        }
        // Starts as true, so a commodity with no extra-info items enables the button.
        boolean complete = true;
        for (CommodityInfo.ExtraInfoItem item : activity.commodity.getExtraInfos()) {
            // Checks the items' stored values, not the edited text s. Null and the empty string
            // both count as missing, and the first gap ends the scan.
            if (TextUtils.isEmpty(item.value)) {
                complete = false;
                break;
            }
        }
        activity.submitButton.setEnabled(complete);
    }
}
