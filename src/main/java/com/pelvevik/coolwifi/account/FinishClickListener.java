/*
 * Click handler that finishes the activity hosting the given RegisterSuccessFragment, closing that
 * screen.
 */
package com.pelvevik.coolwifi.account;

import android.view.View;

class FinishClickListener implements View.OnClickListener {

    final RegisterSuccessFragment fragment;

    FinishClickListener(RegisterSuccessFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.getActivity().finish();
    }

}
