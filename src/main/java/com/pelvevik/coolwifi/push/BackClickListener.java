/*
 * Up-button handler for the message list's action bar outside edit mode: it hides the soft
 * keyboard from the clicked view, then runs the activity's back handling.
 */
package com.pelvevik.coolwifi.push;

import android.view.View;

import com.pelvevik.coolwifi.util.KeyboardUtils;

class BackClickListener implements View.OnClickListener {
    final PushMessageActivity.PushMessageFragment fragment;

    BackClickListener(PushMessageActivity.PushMessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        KeyboardUtils.hideKeyboard(v.getContext(), v);
        fragment.getActivity().onBackPressed();
    }
}
