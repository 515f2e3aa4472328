/*
 * An icon with a "new" marker placed over it in a frame. Construction inflates the layout returned
 * by getLayoutRes, then applies the common_icon attribute if one is given. A subclass can supply
 * its own layout as long as it keeps the action_icon and new_tip ids. The setIcon overloads change
 * the image view and invalidate it. setNewTipMargins converts dp to pixels and moves the marker.
 */
package com.pelvevik.coolwifi.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pelvevik.coolwifi.R;

public class TippingIconView extends FrameLayout {
    private ImageView iconView;
    private View newTip;

    public TippingIconView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    public TippingIconView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TippingIconView(Context context) {
        this(context, null);
    }

    private void init(AttributeSet attrs) {
        final Context context = getContext();
        // getLayoutRes is called from the constructor, so an override runs before the subclass's
        // own fields are initialized and must not depend on them.
        LayoutInflater.from(context).inflate(getLayoutRes(), this);

        iconView = (ImageView) findViewById(R.id.action_icon);
        newTip = findViewById(R.id.new_tip);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TippingIconView, 0, 0);

            Drawable icon = a.getDrawable(R.styleable.TippingIconView_common_icon);

            // The drawable is already read, so the array can be recycled before it is applied.
            a.recycle();

            if (icon != null) {
                setIcon(icon);
            }
        }
    }

    protected int getLayoutRes() {
        return R.layout.tipping_view;
    }

    public ImageView getImageView() {
        return iconView;
    }

    public void setNewTipVisible(boolean visible) {
        newTip.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public boolean isNewTipVisible() {
        return (newTip.getVisibility() == View.VISIBLE);
    }

    public void setIcon(int resId) {
        iconView.setImageResource(resId);

        invalidate();
    }

    public void setIcon(Drawable d) {
        iconView.setImageDrawable(d);

        invalidate();
    }

    public void setIcon(Bitmap b) {
        iconView.setImageBitmap(b);

        invalidate();
    }

    public void setNewTipMargins(int topDip, int rightDip) {
        // For example, 8 dp at density 2.0 gives 16 px. The cast truncates any fraction.
        int top = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, topDip,
                getResources().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip,
                getResources().getDisplayMetrics());

        // The cast requires the marker's layout params to be FrameLayout params. The left and
        // bottom margins are kept unchanged.
        FrameLayout.LayoutParams lp = (LayoutParams) newTip.getLayoutParams();
        lp.setMargins(lp.leftMargin, top, right, lp.bottomMargin);
        // Setting the params again is what makes the new margins take effect in the next layout
        // pass.
        newTip.setLayoutParams(lp);
    }
}
