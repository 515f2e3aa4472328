/*
 * A TippingIconView that differs only in the layout it inflates. The parent constructor calls
 * getLayoutRes, so this override takes effect during construction.
 */
package com.pelvevik.coolwifi.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.pelvevik.coolwifi.R;

public class TippingIconCircleView extends TippingIconView {
    public TippingIconCircleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TippingIconCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TippingIconCircleView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.tipping_circle_view;
    }
}
