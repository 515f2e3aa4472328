/*
 * A click passes the clicked View to SpeedUpController.start. The parameter named view shadows the
 * WifiInfoView field, which is not passed.
 */
package com.pelvevik.coolwifi.home;

import android.view.View;

import com.pelvevik.coolwifi.wifi.speedup.SpeedUpController;

class SpeedUpClickListener implements View.OnClickListener {
    final WifiInfoView view;

    SpeedUpClickListener(WifiInfoView view) {
        this.view = view;
    }

    @Override
    public void onClick(View view) {
        SpeedUpController.start(view);
    }
}
