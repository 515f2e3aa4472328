/*
 * Keeps the submit button's enabled state and look in step with the edited text. The button is
 * enabled with the blue background and white text while text exists, and disabled and grey when
 * the text is empty.
 */
package com.pelvevik.coolwifi;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

import com.pelvevik.coolwifi.util.ResourceUtils;

class TextEditWatcher implements TextWatcher {
    final TextEditActivity activity;

    TextEditWatcher(TextEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The enable branch runs only while the button is still disabled, so it is restyled once
        // rather than on every keystroke. For example, typing "a" into an empty field enables it,
        // and typing "b" next changes nothing.
        if (!activity.submitButton.isEnabled() && s.length() > 0) {
            activity.submitButton.setEnabled(true);
            activity.submitButton.setBackgroundResource(R.drawable.blue_click_bg);
            activity.submitButton.setTextColor(Color.WHITE);
        } else if (s.length() == 0) {
            activity.submitButton.setEnabled(false);
            activity.submitButton.setBackgroundResource(R.color.disabled);
            activity.submitButton.setTextColor(ResourceUtils.getColor(R.color.middle_gray));
        }
    }
}
