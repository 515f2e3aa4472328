/*
 * Turns the image loader's byte progress into a percentage from 0 to 100 on the banner view.
 */
package com.pelvevik.coolwifi.explore;

import android.view.View;

class BannerProgressListener implements com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener {
    final ExploreFragment owner;
    final BannerView bannerView;

    BannerProgressListener(ExploreFragment owner, BannerView bannerView) {
        this.owner = owner;
        this.bannerView = bannerView;
    }

    @Override
    public void onProgressUpdate(String imageUri, View view, int current, int total) {
        // The division is done in float so that small ratios are not cut off: 512 of 1024 gives
        // 0.5, times 100 is 50.0, cast to 50, while integer division would give 0.
        bannerView.setProgress((int) (current / (float) total * 100f));
    }
}
