/*
 * Toggles whether the three change-password fields show their text. Each click flips the menu
 * item's checked state and applies the matching input type to every field. It then relabels the
 * item and refreshes the bar.
 */
package com.pelvevik.coolwifi.account.kuwifi;

import android.text.InputType;

import com.pelvevik.android.widget.actionbar.ActionBar;
import com.pelvevik.android.widget.menu.MenuItem2;
import com.pelvevik.coolwifi.R;

class PasswordVisibilityToggleListener implements MenuItem2.OnMenuItemClickListener {

    final PasswordActivity.ChangePasswordFragment fragment;
    final ActionBar bar;

    PasswordVisibilityToggleListener(PasswordActivity.ChangePasswordFragment fragment, ActionBar bar) {
        this.fragment = fragment;
        this.bar = bar;
    }

    @Override
    public void onMenuItemClick(MenuItem2 item) {
        // The new state is the inverse of the current one. Example: unchecked and masked becomes
        // checked, so TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_VISIBLE_PASSWORD is applied and the
        // title becomes the hide-password string.
        final boolean checked = !item.isChecked();
        int inputType = InputType.TYPE_CLASS_TEXT;
        if (checked) {
            inputType |= InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
        } else {
            inputType |= InputType.TYPE_TEXT_VARIATION_PASSWORD;
        }
        fragment.oldPasswordView.setInputType(inputType);
        fragment.newPasswordView.setInputType(inputType);
        fragment.confirmPasswordView.setInputType(inputType);

        item.setChecked(checked);
        item.setTitle(checked ? R.string.wifi_hide_password : R.string.wifi_show_password);
        // Refreshed after the item changes so the bar shows the new title.
        bar.refreshItems();
    }
}
