/*
 * Checks the text entered in the nickname input dialog. When the text is valid, it writes the text
 * into the edit screen's nickname row and records whether it differs from the stored account name.
 */
package com.pelvevik.coolwifi.account;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.ui.InputDialogHelper;

class NicknameConfirmListener implements InputDialogHelper.InputCallback {
    final UserInfoEditFragment owner;

    NicknameConfirmListener(UserInfoEditFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onInput(DialogInterface dialog, CharSequence nickname) {
        // Null, empty or one-character input keeps the dialog open with a length error. The dialog
        // is also given a maximum length of 16, so accepted names are 2 to 16 characters.
        if (TextUtils.isEmpty(nickname) || nickname.length() < 2) {
            owner.nicknameDialog.showError(R.string.account_nickname_length_error);
        } else {
            Account account = AccountManager.getInstance().getAccount();
            // Without an account, valid input is ignored and the dialog stays open.
            if (account != null) {
                // Typing the current name back clears the flag, so hasChanges no longer counts the
                // nickname.
                owner.nicknameChanged = !account.getName().equals(nickname.toString());
                owner.nicknameView.setText(nickname);
                owner.nicknameDialog.dismiss();
            }
        }
    }
}
