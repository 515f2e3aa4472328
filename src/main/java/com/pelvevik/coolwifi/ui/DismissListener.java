/*
 * Click listener for a popup's close view that dismisses the owning PopupTipView.
 */
package com.pelvevik.coolwifi.ui;

import android.view.View;

class DismissListener implements View.OnClickListener {
    final PopupTipView owner;

    DismissListener(PopupTipView popupTipView) {
        owner = popupTipView;
    }

    @Override
    public void onClick(View view) {
        owner.dismiss();
    }
}
