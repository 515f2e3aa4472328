package com.pelvevik.coolwifi;

import android.view.View;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

/**
 * Moves the tab content with the location panel and swaps the background between the location
 * colour and the current tab's colour.
 */
class WifiInfoPanelSlideListener implements SlidingUpPanelLayout.PanelSlideListener {

    private final WifiInfoActivity activity;

    WifiInfoPanelSlideListener(WifiInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {
        WifiInfoActivity.access$3800(activity, (int) (-panel.getHeight() * slideOffset / 4));
    }

    @Override
    public void onPanelCollapsed(View panel) {
        activity.hideToast();
        WifiInfoActivity.access$3500(activity, activity.locationColor,
                activity.getCurrentTabColor());
    }

    @Override
    public void onPanelExpanded(View panel) {
        WifiInfoActivity.access$3500(activity, activity.getCurrentTabColor(),
                activity.locationColor);
    }
}
