package com.pelvevik.coolwifi.explore;

import android.view.View;

class BannerProgressListener implements com.c.a.b.f.b_2 {
    final ExploreFragment owner;
    final BannerView bannerView;

    BannerProgressListener(ExploreFragment owner, BannerView bannerView) {
        this.owner = owner;
        this.bannerView = bannerView;
    }

    @Override
    public void a(String imageUri, View view, int current, int total) {
        bannerView.setProgress((int) (current / (float) total * 100f));
    }
}
