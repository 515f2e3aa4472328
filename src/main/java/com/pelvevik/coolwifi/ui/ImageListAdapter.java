package com.pelvevik.coolwifi.ui;

import android.content.Context;

import com.pelvevik.android.adapter.BaseViewHolderAdapter;

import java.util.List;

/**
 * 包含图片加载功能的 ListAdapter。
 */
public abstract class ImageListAdapter <T> extends BaseViewHolderAdapter<T> {
    /**
     * Obtained once per adapter in initOptions; subclasses reach it only through getImageLoader().
     */
    private com.c.a.b.d_2 imageLoader;
    private com.c.a.b.c_2 displayOptions;

    /**
     * A loadingDrawableResId of 0 means no loading drawable is set.
     */
    protected ImageListAdapter(Context context, int loadingDrawableResId) {
        super(context);
        initOptions(loadingDrawableResId);
    }

    protected ImageListAdapter(Context context, List<T> data, int loadingDrawableResId) {
        super(context, data);
        initOptions(loadingDrawableResId);
    }

    private void initOptions(int loadingDrawableResId) {
        imageLoader = com.c.a.b.d_2.a();
        com.c.a.b.c_2.a_2 builder = new com.c.a.b.c_2.a_2();
        // Resource id 0 is skipped, so no placeholder is configured.
        if (loadingDrawableResId != 0) {
            builder.b(loadingDrawableResId);
        }
        // Runs after the placeholder and before build, so subclass overrides apply to the final
        // options.
        configureOptions(builder);
        displayOptions = builder.d();
    }

    /**
     * Default options; subclasses may override and add to the same builder.
     */
    protected void configureOptions(com.c.a.b.c_2.a_2 builder) {
        builder.d(true).b(false);
    }

    protected final com.c.a.b.d_2 getImageLoader() {
        return imageLoader;
    }

    protected final com.c.a.b.c_2 getDisplayOptions() {
        return displayOptions;
    }
}
