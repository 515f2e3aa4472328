/*
 * Switches InputView's edit text between visible-password and hidden-password text input as the
 * toggle changes.
 */
package com.pelvevik.coolwifi.ui;

import android.text.InputType;
import android.widget.CompoundButton;

class PasswordVisibilityListener implements CompoundButton.OnCheckedChangeListener {
    final InputView owner;

    PasswordVisibilityListener(InputView owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            owner.views.editText.setInputType(
                    InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD |
                            InputType.TYPE_CLASS_TEXT);
        } else {
            owner.views.editText.setInputType(
                    InputType.TYPE_TEXT_VARIATION_PASSWORD |
                            InputType.TYPE_CLASS_TEXT);
        }
        // After the input type changes, the cursor is moved to the end of the text. Any exception
        // from that step is ignored, so the toggle itself still takes effect.
        try {
            owner.views.editText.setSelection(owner.views.editText.getText().length());
        } catch (Exception e) {
            // do nothing
        }
    }
}
