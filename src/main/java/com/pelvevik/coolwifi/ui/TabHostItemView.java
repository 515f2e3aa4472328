/*
 * A tab item: a label with an icon above it and a "new" marker that can be shown or hidden. The
 * one- and two-argument constructors chain to the three-argument one, which inflates the layout
 * into this view and looks up the label and marker. Each setIcon variant puts the icon in the
 * label's top compound-drawable slot and clears the other three sides.
 */
package com.pelvevik.coolwifi.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvevik.coolwifi.R;

public class TabHostItemView extends RelativeLayout {
    private TextView textView;
    private View newTip;

    public TabHostItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    public TabHostItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabHostItemView(Context context) {
        this(context, null);
    }

    private void init(AttributeSet attributeSet) {
        LayoutInflater.from(getContext()).inflate(R.layout.tab_item_view, this);
        textView = (TextView) findViewById(R.id.tv_table_item);
        newTip = findViewById(R.id.new_tip);

        // Set after inflation, this replaces any background given in XML.
        setBackgroundResource(R.drawable.tran_click_bg_on_white);
    }

    public void setNewTipVisible(boolean visible) {
        // GONE frees the marker's space instead of just hiding it.
        newTip.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public boolean isNewTipVisible() {
        return (newTip.getVisibility() == View.VISIBLE);
    }

    public void setText(CharSequence s) {
        textView.setText(s);
    }

    public void setText(int resId) {
        textView.setText(resId);
    }

    public void setIcon(int resId) {
        // Intrinsic bounds make the icon use its own size. Passing resource id 0 removes the top
        // icon.
        textView.setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
    }

    public void setIcon(Drawable d) {
        textView.setCompoundDrawablesWithIntrinsicBounds(null, d, null, null);
    }

    public void setIcon(Bitmap b) {
        // Wrapping the bitmap with the view's resources applies screen-density scaling.
        setIcon(new BitmapDrawable(getResources(), b));
    }
}
