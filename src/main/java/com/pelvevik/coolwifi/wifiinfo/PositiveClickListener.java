/*
 * Forwards a press of the commit button to the dialog's selection listener, with a null view and
 * the positive item.
 */
package com.pelvevik.coolwifi.wifiinfo;

import android.content.DialogInterface;

class PositiveClickListener implements DialogInterface.OnClickListener {
    final ItemListDialog dialog;

    PositiveClickListener(ItemListDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.dialog.selectionListener.onItemClick(null, this.dialog.positiveItem);
    }
}
