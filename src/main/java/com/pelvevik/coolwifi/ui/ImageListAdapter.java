/*
 * Base adapter that gives subclasses one shared image loader and one set of display options, built
 * once at construction. initOptions sets an optional loading placeholder, then calls
 * configureOptions, which subclasses can override to change caching or other options before they
 * are built.
 */
package com.pelvevik.coolwifi.ui;

import android.content.Context;

import com.pelvevik.android.adapter.BaseViewHolderAdapter;

import java.util.List;

/**
 * 包含图片加载功能的 ListAdapter。
 */
public abstract class ImageListAdapter <T> extends BaseViewHolderAdapter<T> {
    private com.nostra13.universalimageloader.core.ImageLoader imageLoader;
    private com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions;

    protected ImageListAdapter(Context context, int loadingDrawableResId) {
        super(context);
        initOptions(loadingDrawableResId);
    }

    protected ImageListAdapter(Context context, List<T> data, int loadingDrawableResId) {
        super(context, data);
        initOptions(loadingDrawableResId);
    }

    private void initOptions(int loadingDrawableResId) {
        imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        com.nostra13.universalimageloader.core.DisplayImageOptions.Builder builder = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();
        // A resource id of 0 means no placeholder is shown while loading.
        if (loadingDrawableResId != 0) {
            builder.showImageOnLoading(loadingDrawableResId);
        }
        // Called from the constructor, so an override runs before the subclass's own field
        // initialisers.
        configureOptions(builder);
        displayOptions = builder.build();
    }

    protected void configureOptions(com.nostra13.universalimageloader.core.DisplayImageOptions.Builder builder) {
        // Default: cache on disk only, not in memory.
        builder.cacheOnDisk(true).cacheInMemory(false);
    }

    protected final com.nostra13.universalimageloader.core.ImageLoader getImageLoader() {
        return imageLoader;
    }

    protected final com.nostra13.universalimageloader.core.DisplayImageOptions getDisplayOptions() {
        return displayOptions;
    }
}
