/*
 * Runs a banner entry's command when its view is clicked, by passing the stored context and the
 * item's command to KeyboardUtils.handleCommand.
 */
package com.pelvevik.coolwifi.explore;

import android.content.Context;
import android.view.View;

import com.pelvevik.coolwifi.banner.BannerItem;
import com.pelvevik.coolwifi.util.KeyboardUtils;

class BannerClickListener implements View.OnClickListener {
    final ExploreFragment.BannerHolder owner;
    final Context context;
    final BannerItem item;

    BannerClickListener(ExploreFragment.BannerHolder owner, Context context, BannerItem item) {
        this.owner = owner;
        this.context = context;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        // The item is fixed when the listener is built, so each bound banner view needs its own
        // listener instance.
        KeyboardUtils.handleCommand(context, item.command);
    }
}
