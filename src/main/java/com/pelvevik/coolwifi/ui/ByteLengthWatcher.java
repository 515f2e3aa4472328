/*
 * Text watcher for InputView. An edit clears a pending error, the floating label is shown or
 * hidden by whether any text remains, and the text is trimmed to owner.maxLength. Length is
 * counted so that each non-ASCII character counts as 2.
 */
package com.pelvevik.coolwifi.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

class ByteLengthWatcher implements TextWatcher {
    final InputView owner;

    ByteLengthWatcher(InputView owner) {
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The error is cleared only once per error. The refresh passes focus as true, since the
        // user is typing.
        if (owner.hasError) {
            owner.hasError = false;
            owner.refreshState(owner.hasError, true);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        int len = countBytes(editable.toString());
        // The label is toggled only when it has text of its own.
        if (!TextUtils.isEmpty(owner.views.labelView.getText())) {
            if (len > 0) {
                owner.showLabel(true);
            } else {
                owner.hideLabel(true);
            }
        }
        // A maxLength of 0 or less means no limit.
        if (owner.maxLength > 0) {
            truncateToLimit(editable);
        }
    }

    private void truncateToLimit(Editable editable) {
        int len = countBytes(editable.toString());
        if (len > owner.maxLength) {
            int removed = 0;
            int length = editable.length();
            // Removes characters from the end of a copy until the count fits, and counts how many
            // were removed. For example, with a limit of 4, "ab" plus two non-ASCII characters
            // counts 6; dropping one gives 4, so removed is 1.
            while (len > owner.maxLength && removed < length) {
                removed++;
                len = countBytes(editable.subSequence(0, length - removed).toString());
            }
            int selectionEnd = owner.views.editText.getSelectionEnd();
            // The removed characters are deleted just before the cursor, clamped at 0, so the
            // recent input is cut rather than the tail. Deleting from inside afterTextChanged runs
            // the watcher again, and that pass finds the text within the limit.
            int start = selectionEnd - removed >= 0 ? selectionEnd - removed : 0;
            int end = start + removed;
            editable.delete(start, end);
        }
    }

    /**
     * A null string counts as 0.
     */
    private int countBytes(String text) {
        int count = 0;
        if (text != null) {
            char[] chars = text.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                count++;
                if (!InputView.isAscii(chars[i])) {
                    count++;
                }
            }
        }
        return count;
    }
}
