/*
 * Adapter listener that starts either the chosen item's command or a raw command intent from the
 * fragment's activity. Null items and null commands are ignored, and starting goes through
 * KeyboardUtils.startActivitySafely with false as the last argument.
 */
package com.pelvevik.coolwifi.explore;

import android.content.Intent;

import com.pelvevik.coolwifi.util.KeyboardUtils;

class ExploreItemClickListener implements ExploreAdapter.ExploreItemListener {
    final ExploreFragment fragment;

    ExploreItemClickListener(ExploreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(ExploreItem2 item) {
        if (item != null) {
            KeyboardUtils.startActivitySafely(fragment.getActivity(), item.getCommand(), false);
        }
    }

    @Override
    public void onCommandClick(Intent command) {
        if (command != null) {
            KeyboardUtils.startActivitySafely(fragment.getActivity(), command, false);
        }
    }
}
