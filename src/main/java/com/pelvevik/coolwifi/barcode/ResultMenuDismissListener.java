/*
 * Action bar click listener for BarcodeResultActivity. It opens or closes the popup with toggle,
 * whichever item was clicked.
 */
package com.pelvevik.coolwifi.barcode;

import com.pelvevik.android.widget.menu.MenuItem2;

class ResultMenuDismissListener implements MenuItem2.OnMenuItemClickListener {
    final BarcodeResultActivity activity;

    ResultMenuDismissListener(BarcodeResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMenuItemClick(MenuItem2 item) {
        activity.menu.toggle();
    }
}
