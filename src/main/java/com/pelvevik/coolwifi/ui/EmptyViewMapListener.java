/*
 * Click handler on the empty-list view: it opens WifiMapActivity through KeyboardUtils, then sets
 * the global activity animations (slide in from the right, slide out to the right) through
 * BaseActivity.
 */
package com.pelvevik.coolwifi.ui;

import android.content.Intent;
import android.view.View;

import com.pelvevik.coolwifi.BaseActivity;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.map.WifiMapActivity;
import com.pelvevik.coolwifi.util.KeyboardUtils;

class EmptyViewMapListener implements View.OnClickListener {
    final WifiListEmptyView view;

    EmptyViewMapListener(WifiListEmptyView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(view.getContext(), WifiMapActivity.class);
        KeyboardUtils.startActivity(view.getContext(), intent);
        BaseActivity.setGlobalAnimations(R.anim.activity_slide_in_from_right, R.anim.hold,
                R.anim.hold, R.anim.activity_slide_out_to_right);
    }
}
