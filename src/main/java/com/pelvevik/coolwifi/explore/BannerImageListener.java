package com.pelvevik.coolwifi.explore;

import android.graphics.Bitmap;
import android.view.View;

import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.ui.WebImageView;

class BannerImageListener implements com.c.a.b.f.a_2 {
    final ExploreFragment owner;
    final BannerView bannerView;

    BannerImageListener(ExploreFragment owner, BannerView bannerView) {
        this.owner = owner;
        this.bannerView = bannerView;
    }

    @Override
    public void a(String imageUri, View view) {

    }

    @Override
    public void a(String imageUri, View view, com.c.a.b.a.b_2 failReason) {
        bannerView.getImageView().setImageResource(R.drawable.defalut_broken);
        bannerView.setProgress(100);
        owner.onBannerLoadingFailed((WebImageView) view);
    }

    @Override
    public void a(String imageUri, View view, Bitmap bitmap) {
        bannerView.setProgress(100);
        owner.onBannerLoadingComplete((WebImageView) view);
    }

    @Override
    public void b(String imageUri, View view) {

    }
}
