/*
 * Shows a two-line tab label for a limited sale, built entirely in code. start stores the sale's
 * start, end and clock offset, formats the start's local time, then updates the status at once and
 * posts the view to repeat that every second. The status line shows the start time over an in-sale
 * or to-start label, while the separate title line only changes through setTitle. Ticks continue
 * until the view is detached.
 */
package com.pelvevik.coolwifi.market;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.util.DateUtils;
import com.pelvevik.coolwifi.util.ResourceUtils;

public class LimitedTabView extends LinearLayout implements Runnable {

    public LimitedTabView(Context context) {
        super(context);
        initViews(context);
    }

    public LimitedTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public LimitedTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * Runs from every constructor; the static colour and sizes it uses are resolved when the class
     * loads.
     */
    private void initViews(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        titleView = new TextView(context);
        // Negative top padding pulls the title up by the padding_large_more size.
        titleView.setPadding(0, -topPadding, 0, 0);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        titleView.setTextColor(textColor);
        LayoutParams titleParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        titleView.setLayoutParams(titleParams);
        titleView.setGravity(Gravity.CENTER);
        addView(titleView);

        statusView = new TextView(context);
        statusView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        statusView.setTextColor(textColor);
        statusView.setPadding(0, 0, 0, bottomPadding);
        LayoutParams statusParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        statusParams.topMargin = topMargin;
        statusView.setLayoutParams(statusParams);
        statusView.setGravity(Gravity.CENTER);
        addView(statusView);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(this);
    }

    public void setTitle(CharSequence title) {
        // Null or empty titles are ignored and the previous text stays.
        if (titleView != null && !TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }

    public void start(long remain, long duration, long base) {
        if (remain >= 0 && duration > 0) {
            baseTime = base;
            startRemaining = remain;
            endTime = remain + duration;

            // The start is a server time in seconds; the title shows its local clock time.
            java.util.Calendar start = java.util.Calendar.getInstance();
            start.setTimeInMillis(startRemaining * 1000L);
            long hour = start.get(java.util.Calendar.HOUR_OF_DAY);
            long min = start.get(java.util.Calendar.MINUTE);
            titleText = ResourceUtils.formatString(R.string.market_limited_time, new Object[]{hour, min});
            // Draws once right away so the status is shown before the first posted tick.
            updateStatus();
            post(this);
        }
    }

    private void updateStatus() {
        if (statusView != null) {
            // As in CountingHeaderView, local seconds minus base give server seconds.
            long timeFromBase = DateUtils.currentTimeSeconds() - baseTime;
            long statusTime = startRemaining - timeFromBase;
            long endStatusTime = endTime - timeFromBase;
            // The sale counts only strictly after the start and before the end: with start 100,
            // end 160 and server time 130, statusTime is -30 and endStatusTime 30, so in sale; at
            // exactly 100 it is still to start.
            if (statusTime < 0 && endStatusTime > 0) {
                inSell = true;
            } else {
                inSell = false;
            }

            if (inSell) {
                statusText = ResourceUtils.getString(R.string.market_limited_in_sell);
            } else {
                statusText = ResourceUtils.getString(R.string.market_limited_to_start);
            }
            statusView.setText(titleText + "\n" + statusText);
        }
    }

    @Override
    public void run() {
        updateStatus();
        // Reposting continues until onDetachedFromWindow removes the callback.
        if (!stopped) {
            postDelayed(this, 1000L);
        }
    }

    private TextView titleView;
    private TextView statusView;

    private long baseTime = 0;
    private long startRemaining = -1;
    private long endTime = -1;
    private boolean stopped = false;
    private boolean inSell = false;

    private String titleText;
    private String statusText;

    /**
     * Resolved once at class load through ResourceUtils, before any constructor runs.
     */
    private static final int textColor = ResourceUtils.getColor(R.color.text_color_secondary_light);
    private static final int topPadding = ResourceUtils.getDimensionPixelSize(R.dimen.padding_large_more);
    private static final int bottomPadding = ResourceUtils.getDimensionPixelSize(R.dimen.padding_large_less);
    private static final int topMargin = ResourceUtils.getDimensionPixelSize(R.dimen.padding_small_less);
}
