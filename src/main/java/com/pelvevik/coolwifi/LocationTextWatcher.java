package com.pelvevik.coolwifi;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.pelvevik.coolwifi.account.TaskRuleManager;
import com.pelvevik.coolwifi.util.ResourceUtils;

class LocationTextWatcher implements TextWatcher {
    final LocationActivity activity;

    LocationTextWatcher(LocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Do nothing.
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Do nothing.
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Read before the update below: the hint shows only when the button turns on.
        boolean isSearchViewShown = activity.searchView.isCommitButtonEnabled();
        boolean enabled = s.length() > 0;
        activity.searchView.setCommitButtonEnabled(enabled);
        // Clearing the text drops the selected location.
        if (!enabled) {
            activity.markInfo = null;
        }
        String hint = TaskRuleManager.getInstance().getCashText(2);
        // The hint needs non-empty cash text for 2, a non-empty field, a button that was off and
        // shouldShowHint. Each toast raises the hint count.
        if (!TextUtils.isEmpty(hint) && !isSearchViewShown && enabled
                && activity.shouldShowHint()) {
            ResourceUtils.showFormattedToast(activity, R.string.add_location_hint, hint);
            activity.incrementHintCount();
        }
    }
}
