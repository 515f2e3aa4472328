package com.pelvevik.coolwifi.ui;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Forwards every loading callback to the owner's loadListener.
 */
class WebImageLoadingListener implements com.c.a.b.f.a_2 {
    final WebImageView owner;

    WebImageLoadingListener(WebImageView webImageView) {
        owner = webImageView;
    }

    @Override
    public void a(String s, View view) {
        // The listener is read on each call, so it may be set, changed or null at any time.
        if (owner.loadListener != null) {
            owner.loadListener.a(s, view);
        }
    }

    @Override
    public void a(String s, View view, com.c.a.b.a.b_2 failReason) {
        if (owner.loadListener != null) {
            owner.loadListener.a(s, view, failReason);
        }
    }

    @Override
    public void a(String s, View view, Bitmap bitmap) {
        if (owner.loadListener != null) {
            owner.loadListener.a(s, view, bitmap);
        }
    }

    @Override
    public void b(String s, View view) {
        if (owner.loadListener != null) {
            owner.loadListener.b(s, view);
        }
    }
}
