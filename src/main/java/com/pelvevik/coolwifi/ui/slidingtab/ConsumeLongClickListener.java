/*
 * Consumes every long press on its view by returning true, so the view's default long-press
 * handling never runs.
 */
package com.pelvevik.coolwifi.ui.slidingtab;

import android.view.View;

class ConsumeLongClickListener implements View.OnLongClickListener {
    final WebPageFragment fragment;

    ConsumeLongClickListener(WebPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onLongClick(View v) {
        return true;
    }
}
