/*
 * Torch button click handler. It asks the activity to switch the torch opposite to torchOn, and
 * flips torchOn only when toggleTorch reports success, so a failed toggle leaves the state
 * unchanged.
 */
package com.pelvevik.coolwifi.barcode;

import android.view.View;

class TorchClickListener implements View.OnClickListener {
    final BarcodeScanBaseActivity activity;

    TorchClickListener(BarcodeScanBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        boolean toggleOK = activity.toggleTorch(!activity.torchOn);
        if (toggleOK) {
            activity.torchOn = !activity.torchOn;
        }
    }
}
