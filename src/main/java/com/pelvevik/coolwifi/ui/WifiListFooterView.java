/*
 * Adds one behavior to a LinearLayout: once XML inflation finishes, it installs an
 * AddWifiClickListener built around itself. Instances made directly in code never reach
 * onFinishInflate and so get no listener.
 */
package com.pelvevik.coolwifi.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * WiFi列表的底部视图，加载完成后设置自身的点击监听器。
 */
public class WifiListFooterView extends LinearLayout {

    public WifiListFooterView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    public WifiListFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WifiListFooterView(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setOnClickListener(new AddWifiClickListener(this));
    }
}
