/*
 * Switches the operator password field between visible and masked text input each time the
 * checkbox toggles.
 */
package com.pelvevik.coolwifi;

import android.text.InputType;
import android.widget.CompoundButton;

/**
 * Shows the password in plain text while the box is checked.
 */
class ShowPasswordListener implements CompoundButton.OnCheckedChangeListener {

    final OperatorAccountEditActivity activity;

    ShowPasswordListener(OperatorAccountEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The variation is combined with TYPE_CLASS_TEXT, since a variation on its own is not a
        // complete text input type.
        activity.passwordField.setInputType(InputType.TYPE_CLASS_TEXT | (isChecked
                ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                : InputType.TYPE_TEXT_VARIATION_PASSWORD));
        // Putting the selection at the text length leaves the cursor after the last character, so
        // typing continues at the end.
        activity.passwordField.setSelection(activity.passwordField.getTextLength());
    }
}
