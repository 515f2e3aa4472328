/*
 * Handles the image loader's result for one banner view. On completion or failure it sets the
 * banner's progress to 100 and reports the view back to the fragment, and on failure it also puts
 * in the broken-image drawable. Start and cancel events do nothing.
 */
package com.pelvevik.coolwifi.explore;

import android.graphics.Bitmap;
import android.view.View;

import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.ui.WebImageView;

class BannerImageListener implements com.nostra13.universalimageloader.core.listener.ImageLoadingListener {
    final ExploreFragment owner;
    final BannerView bannerView;

    BannerImageListener(ExploreFragment owner, BannerView bannerView) {
        this.owner = owner;
        this.bannerView = bannerView;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
        // The placeholder is set before the progress is finished and before the owner is told, so
        // the owner sees the broken image already in place.
        bannerView.getImageView().setImageResource(R.drawable.defalut_broken);
        bannerView.setProgress(100);
        // The loader's view is cast to WebImageView, and a view of any other type throws
        // ClassCastException here.
        owner.onBannerLoadingFailed((WebImageView) view);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
        bannerView.setProgress(100);
        owner.onBannerLoadingComplete((WebImageView) view);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }
}
