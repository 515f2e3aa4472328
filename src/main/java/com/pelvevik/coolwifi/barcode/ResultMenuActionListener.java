/*
 * Handles popup selections in BarcodeResultActivity. Copy and share call into the result fragment
 * when it exists, and the popup is dismissed after every selection.
 */
package com.pelvevik.coolwifi.barcode;

import com.pelvevik.android.widget.menu.MenuItem2;

class ResultMenuActionListener implements MenuItem2.OnMenuItemClickListener {
    final BarcodeResultActivity activity;

    ResultMenuActionListener(BarcodeResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMenuItemClick(MenuItem2 item) {
        // A null item only closes the popup.
        if (item == null) {
            activity.menu.dismiss();
        } else {
            // Cases 0 and 1 match MENU_COPY and MENU_SHARE in BarcodeResultActivity. Any other id
            // only dismisses the popup.
            switch (item.getId()) {
                case 0: // copy
                    if (activity.resultFragment != null) {
                        activity.resultFragment.copyText();
                    }
                    break;
                case 1: // share
                    if (activity.resultFragment != null) {
                        activity.resultFragment.shareText();
                    }
                    break;
            }
            activity.menu.dismiss();
        }
    }
}
