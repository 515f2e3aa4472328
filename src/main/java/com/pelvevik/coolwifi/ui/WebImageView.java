/*
 * Shows a picture fetched from a URL through the Universal Image Loader singleton. Every load
 * overload ends in the three-argument form. That form stores the URL and listeners, then hands
 * displayImage the URL, this view, a lazily built caching option set and new listener wrappers
 * built around this view. reload replays the stored URL.
 */
package com.pelvevik.coolwifi.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

/**
 * 从网络地址加载并显示图片的视图。
 */
public class WebImageView extends ImageView {

    private static final String TAG = "WebImageView";
    private static final boolean DEBUG = false;

    private DisplayImageOptions displayOptions;
    private String imageUrl;
    ImageLoadingListener loadListener;
    ImageLoadingProgressListener progressListener;

    public WebImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public WebImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebImageView(Context context) {
        super(context);
    }

    public void load(String url) {
        this.load(url, null, null);
    }

    public void load(String url, ImageLoadingListener loadListener) {
        this.load(url, loadListener, null);
    }

    public void load(String url, ImageLoadingListener loadListener,
            ImageLoadingProgressListener progressListener) {
        // A null or empty URL is ignored, so the previous URL and listeners stay in place.
        if (!TextUtils.isEmpty(url)) {
            imageUrl = url;
            this.loadListener = loadListener;
            this.progressListener = progressListener;
            doLoad(url);
        }
    }

    public void reload() {
        // Goes through the one-argument load, so the stored listeners become null. Before any
        // accepted load, imageUrl is null and nothing happens.
        load(imageUrl);
    }

    private void doLoad(String url) {
        ImageLoader.getInstance().displayImage(url, this, getDisplayImageOptions(),
                new WebImageLoadingListener(this),
                new WebImageProgressListener(this));
    }

    private DisplayImageOptions getDisplayImageOptions() {
        // Built once per view and reused by later loads, with both memory and disk caching on.
        if (displayOptions == null) {
            displayOptions = new DisplayImageOptions.Builder()
                    .cacheOnDisk(true)
                    .cacheInMemory(true)
                    .build();
        }
        return displayOptions;
    }
}
