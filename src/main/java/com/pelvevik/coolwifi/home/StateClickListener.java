/*
 * Maps the view's wifiState to an action when the state area is clicked. State 1 only shows the
 * connecting toast. States 2, 3, 5, 6 and 7 open the security check, 4 opens the login, and 8
 * starts smart connect. Any other value, including 0, does nothing.
 */
package com.pelvevik.coolwifi.home;

import android.view.View;

import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.util.ResourceUtils;

class StateClickListener implements View.OnClickListener {
    final WifiInfoView view;

    StateClickListener(WifiInfoView view) {
        this.view = view;
    }

    @Override
    public void onClick(View view) {
        switch (this.view.wifiState) {
            case 1:
                ResourceUtils.showToast(this.view.getContext(),
                        R.string.wifiinfo_connecting);
                break;
            case 2:
            case 3:
            case 5:
            case 6:
            case 7:
                this.view.openSecurityCheck();
                break;
            case 4:
                this.view.openLogin();
                break;
            case 8:
                this.view.startSmartConnect();
                break;
            default:
                break;
        }
    }
}
