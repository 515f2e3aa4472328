/*
 * Adapts TextWatcher to a single callback that receives the watched EditText and its full new text
 * on every change, so one listener can serve several fields. The before and after hooks do
 * nothing.
 */
package com.pelvevik.android.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class EditTextWatcher implements TextWatcher {

    private final EditText editText;
    private final OnTextChangeListener listener;

    public EditTextWatcher(EditText editText, OnTextChangeListener textChangeListener) {
        this.editText = editText;
        listener = textChangeListener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // s holds the whole current text, not just the changed span, so newStr is always the
        // complete content.
        listener.onEditTextChanged(editText, s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    public interface OnTextChangeListener {
        void onEditTextChanged(EditText editText, String newStr);
    }
}
