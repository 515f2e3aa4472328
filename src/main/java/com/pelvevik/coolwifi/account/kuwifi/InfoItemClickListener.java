/*
 * Handles taps on the account info list by the type of the tapped adapter item: a nickname row
 * opens the shared text editor with a title, a hint, the current value and a length limit, and a
 * gender row shows the choice dialog.
 */
package com.pelvevik.coolwifi.account.kuwifi;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.TextEditActivity;

/**
 * Item types 0 and 1 match ITEM_NICKNAME and ITEM_GENDER: the nickname opens TextEditActivity,
 * whose text comes back in AccountEditActivity.onActivityResult; the gender opens the dialog.
 */
class InfoItemClickListener implements AdapterView.OnItemClickListener {

    final AccountEditActivity activity;

    InfoItemClickListener(AccountEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AccountEditActivity.AccountInfoItem item = activity.infoAdapter.getItem(position);
        // The row's type, not its position, decides the action; other types do nothing.
        switch (item.type) {
            case 0:
                Intent intent = new Intent(activity, TextEditActivity.class);
                intent.putExtra(TextEditActivity.TITLE_TEXT_KEY,
                        activity.getString(R.string.account_menu_nickname));
                intent.putExtra(TextEditActivity.LABEL_TEXT_KEY,
                        activity.getString(R.string.account_nickname_hint));
                // The current nickname pre-fills the editor, so it is edited rather than retyped.
                intent.putExtra(TextEditActivity.INITIAL_TEXT_KEY, item.value);
                // Caps the nickname the editor accepts at 16 characters.
                intent.putExtra(TextEditActivity.MAX_LENGTH_KEY, 16);
                // The request code is TextEditActivity.REQUEST_CODE, by which onActivityResult
                // tells the returned nickname apart from the image results.
                activity.startActivityForResult(intent, TextEditActivity.REQUEST_CODE);
                break;
            case 1:
                activity.showGenderDialog();
                break;
            default:
                break;
        }
    }
}
