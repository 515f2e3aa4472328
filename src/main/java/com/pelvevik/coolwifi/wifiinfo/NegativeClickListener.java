/*
 * Forwards a press of the cancel button to the dialog's selection listener, with a null view and
 * the negative item.
 */
package com.pelvevik.coolwifi.wifiinfo;

import android.content.DialogInterface;

class NegativeClickListener implements DialogInterface.OnClickListener {
    final ItemListDialog dialog;

    NegativeClickListener(ItemListDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.dialog.selectionListener.onItemClick(null, this.dialog.negativeItem);
    }
}
