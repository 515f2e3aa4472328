/*
 * Applies the item picked in a dialog list as the picker's selection, then asks the owner's
 * dialog, if there is one, to show again after 100 ms.
 */
package com.pelvevik.coolwifi.ui;

import android.content.DialogInterface;

class PickerItemClickListener implements DialogInterface.OnClickListener {
    final PickerViewWithArrow owner;

    PickerItemClickListener(PickerViewWithArrow owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface di, int which) {
        owner.setSelection(which);
        if (owner.dialog != null) {
            owner.dialog.showDelayed(100L);
        }
    }
}
