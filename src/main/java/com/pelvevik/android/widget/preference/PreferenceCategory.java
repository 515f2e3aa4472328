package com.pelvevik.android.widget.preference;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A titled section of a settings screen; its entries follow its header row.
 */
public class PreferenceCategory extends PreferenceGroup {

    public PreferenceCategory(Context context) {
        super(context);
    }

    public PreferenceCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    boolean isSelectable() {
        return false;
    }

    @Override
    View getView(ViewGroup parent) {
        TextView header = new TextView(getContext());
        header.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        header.setTextColor(Color.DKGRAY);
        header.setPadding(dp(16), dp(16), dp(16), dp(4));
        header.setText(getTitle());
        return header;
    }
}
