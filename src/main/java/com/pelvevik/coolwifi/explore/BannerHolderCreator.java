/*
 * Supplies new ExploreFragment.BannerHolder instances to the banner library through its creator
 * interface, and each call builds a fresh inner-class holder tied to the owning fragment.
 */
package com.pelvevik.coolwifi.explore;

import com.pelvevik.coolwifi.banner.BannerItem;

class BannerHolderCreator implements com.bigkoo.convenientbanner.f {
    final ExploreFragment owner;

    BannerHolderCreator(ExploreFragment owner) {
        this.owner = owner;
    }

    @Override
    public Object a() {
        // a() delegates to createHolder, so both entry points return a new holder.
        return createHolder();
    }

    public com.bigkoo.convenientbanner.d_2.a_2<BannerItem> createHolder() {
        return owner.new BannerHolder();
    }
}
