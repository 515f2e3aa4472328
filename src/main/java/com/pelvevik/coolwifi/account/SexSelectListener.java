/*
 * Records on the edit fragment whether the gender picked differs from the account's stored gender;
 * hasChanges and the save path later read that flag.
 */
package com.pelvevik.coolwifi.account;

import com.pelvevik.coolwifi.ui.PickerViewWithArrow;

class SexSelectListener implements PickerViewWithArrow.ItemSelectedListener {
    final UserInfoEditFragment owner;

    SexSelectListener(UserInfoEditFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemSelected(CharSequence text, int position) {
        Account account = AccountManager.getInstance().getAccount();
        // Without an account, the flag keeps whatever value it had before.
        if (account != null) {
            // 记录性别是否被修改
            owner.genderChanged = !account.getGender().equals(text.toString());
        }
    }
}
