package com.pelvevik.coolwifi.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.c.a.b.c_2;
import com.c.a.b.d_2;
import com.c.a.b.f.a_2;
import com.c.a.b.f.b_2;

/**
 * 从网络地址加载并显示图片的视图。
 */
public class WebImageView extends ImageView {

    private static final String TAG = "WebImageView";
    private static final boolean DEBUG = false;

    private c_2 displayOptions;
    private String imageUrl;
    a_2 loadListener;
    b_2 progressListener;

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

    public void load(String url, a_2 loadListener) {
        this.load(url, loadListener, null);
    }

    public void load(String url, a_2 loadListener,
            b_2 progressListener) {
        // A null or empty URL is ignored, so the previous URL and listeners stay in place.
        if (!TextUtils.isEmpty(url)) {
            imageUrl = url;
            this.loadListener = loadListener;
            this.progressListener = progressListener;
            doLoad(url);
        }
    }

    /**
     * Before any load imageUrl is null, so this does nothing. It also clears both listeners,
     * because load(url) passes null for them.
     */
    public void reload() {
        load(imageUrl);
    }

    private void doLoad(String url) {
        d_2.a().a(url, this, getDisplayImageOptions(),
                new WebImageLoadingListener(this),
                new WebImageProgressListener(this));
    }

    /**
     * Built on first use and reused for every later load of this view.
     */
    private c_2 getDisplayImageOptions() {
        if (displayOptions == null) {
            displayOptions = new c_2.a_2()
                    .d(true)
                    .b(true)
                    .d();
        }
        return displayOptions;
    }
}
