/*
 * Inflates the empty-list layout into this frame, binds its message and recommendation texts and
 * centers the embedded footer view. It then applies an optional icon, message and recommendation
 * text from the EmptyView styled attributes. The recommendation text gets a default click listener
 * built around this view. setRecommend replaces that listener and also shows the text.
 */
package com.pelvevik.coolwifi.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.util.ResourceUtils;

public class WifiListEmptyView extends FrameLayout {

    TextView emptyTextView;
    TextView recommendTextView;

    public WifiListEmptyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(attrs);
    }

    public WifiListEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public WifiListEmptyView(Context context) {
        super(context);
        initView(null);
    }

    private void initView(AttributeSet attrs) {
        final Context context = getContext();
        inflate(context, R.layout.wifi_list_empty_view, this);
        setBackgroundResource(R.drawable.tran_click_bg_on_white);

        emptyTextView = (TextView) findViewById(R.id.empty_text);
        recommendTextView = (TextView) findViewById(R.id.recommend_text);

        WifiListFooterView footerView = (WifiListFooterView)
                findViewById(R.id.wlfv_add);
        footerView.setGravity(Gravity.CENTER);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs,
                    R.styleable.EmptyView, 0, 0);
            // Indexes 0, 1 and 2 follow the order of the EmptyView styleable. An absent attribute
            // gives 0 or null and leaves the inflated content unchanged.
            int drawable = a.getResourceId(0, 0);
            if (drawable != 0) {
                setIcon(drawable);
            }
            CharSequence text = a.getText(1);
            if (text != null) {
                setText(text);
            }
            String recommend = a.getString(2);
            if (recommend != null) {
                recommendTextView.setText(recommend);
            }
            // A TypedArray must be recycled once reading is done.
            a.recycle();
        }

        // Set after the attributes, so it applies whether or not a recommendation text was given.
        recommendTextView.setOnClickListener(new EmptyViewMapListener(this));
    }

    public void setText(CharSequence text) {
        emptyTextView.setText(text);
    }

    public void setText(int res) {
        emptyTextView.setText(res);
    }

    public void setIcon(Drawable drawable) {
        emptyTextView.setCompoundDrawablesWithIntrinsicBounds(drawable,
                null, null, null);
    }

    public void setIcon(int res) {
        // Puts the icon on the left of the message; a resource id of 0 removes it.
        emptyTextView.setCompoundDrawablesWithIntrinsicBounds(
                res, 0, 0, 0);
    }

    /**
     * Both text and listener replace earlier ones, and the text is made visible.
     */
    public void setRecommend(String text, View.OnClickListener listener) {
        recommendTextView.setText(text);
        recommendTextView.setOnClickListener(listener);
        recommendTextView.setVisibility(VISIBLE);
    }

    public void setRecommend(int resId, View.OnClickListener listener) {
        setRecommend(ResourceUtils.getString(resId), listener);
    }
}
