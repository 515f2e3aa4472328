/*
 * Shows a countdown header for a daily limited sale. start stores the sale's start and end times
 * and the clock offset, sets the title, and posts the view as a Runnable; run redraws the counter
 * and reposts itself every second until cancel is called. Each tick converts the local clock to
 * server seconds and shows the time left until the start, the in-sale label, or, once the sale has
 * ended, the time left until the same start a day later.
 */
package com.pelvevik.coolwifi.market;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.util.DateUtils;
import com.pelvevik.coolwifi.util.ResourceUtils;

public class CountingHeaderView extends RelativeLayout implements Runnable {

    private static final String TAG = "CountingHeaderView";
    private static final boolean DEBUG = false;

    private TextView nameView;
    private TextView counterView;
    private StringBuilder textBuilder;

    private long baseTime = 0;
    /**
     * -1 until start has been called with valid times.
     */
    private long remainingSeconds = -1;
    private long endTime = -1;
    private boolean stopped = false;

    /**
     * Resolved once when the class loads; toSellColor is also compared against the counter's
     * colour to detect the start of the sale.
     */
    private static final int sellingColor = ResourceUtils.getColor(R.color.market_limited_in_sell);
    private static final int toSellColor = ResourceUtils.getColor(R.color.market_limited_to_sell);

    private OnCountDownFinishListener countDownListener;

    public CountingHeaderView(Context context) {
        super(context);
    }

    public CountingHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public CountingHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CountingHeaderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        nameView = (TextView) findViewById(R.id.name);
        counterView = (TextView) findViewById(R.id.counter);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the pending tick; nothing reposts it on reattach, so start must be called again.
        removeCallbacks(this);
    }

    public void setCountDownListener(OnCountDownFinishListener listener) {
        countDownListener = listener;
    }

    /**
     * All values are in seconds. remain is the sale's start in server time, duration is the sale
     * length, and base is the local clock minus the server clock. Calls with remain < 0 or
     * duration <= 0 are ignored. The title shows the start's local clock time, such as 10:30.
     */
    public void start(long remain, long duration, long base) {
        if (remain >= 0 && duration > 0) {
            baseTime = base;
            remainingSeconds = remain;
            // e.g. remain 36000 and duration 3600 give an end of 39600.
            endTime = remain + duration;
            if (nameView != null) {
                // The start is a server time in seconds; the title shows its local clock time.
                java.util.Calendar start = java.util.Calendar.getInstance();
                start.setTimeInMillis(remainingSeconds * 1000L);
                long hour = start.get(java.util.Calendar.HOUR_OF_DAY);
                long min = start.get(java.util.Calendar.MINUTE);
                nameView.setText(ResourceUtils.formatString(R.string.market_limited_time, new Object[]{hour, min}));
            }
            if (counterView != null) {
                stopped = false;
                // Removing first keeps repeated start calls from running two tick chains at once.
                removeCallbacks(this);
                post(this);
            }
        }
    }

    /**
     * The next tick still redraws once, then stops reposting.
     */
    public void cancel() {
        stopped = true;
    }

    /**
     * Splits seconds into parts, e.g. 3725 becomes 1 hour, 2 minutes and 5 seconds.
     */
    private String formatToSell(long remain) {
        long hour = remain / 3600;
        long min = (remain % 3600) / 60;
        long sec = remain % 60;
        return ResourceUtils.formatString(R.string.market_limited_to_sell, new Object[]{formatDuration(hour, min, sec)});
    }

    /**
     * Leading zero units are dropped but later ones kept: (0, 0, 9) prints only seconds, while (1,
     * 0, 5) still prints 0 minutes. The builder is reused between ticks.
     */
    private String formatDuration(long hour, long min, long sec) {
        if (textBuilder == null) {
            textBuilder = new StringBuilder();
        }
        textBuilder.delete(0, textBuilder.length());
        if (hour > 0) {
            textBuilder.append(hour).append(ResourceUtils.getString(R.string.hour));
        }
        if (min > 0 || hour > 0) {
            textBuilder.append(min).append(ResourceUtils.getString(R.string.minute));
        }
        textBuilder.append(sec).append(ResourceUtils.getString(R.string.second));
        return textBuilder.toString();
    }

    private void updateCounter() {
        // Subtracting the offset turns the local clock into server seconds, e.g. local 1000 with
        // base 100 gives 900.
        long timeFromBase = DateUtils.currentTimeSeconds() - baseTime;
        long time = remainingSeconds - timeFromBase;
        if (time > 0) {
            counterView.setText(formatToSell(time));
            counterView.setTextColor(toSellColor);
        } else {
            long toEndTime = endTime - timeFromBase;
            if (toEndTime > 0) {
                // Fires only when the previous tick showed the to-sell colour, so once per switch
                // into the sale.
                if (counterView.getCurrentTextColor() == toSellColor && countDownListener != null) {
                    countDownListener.onCountDownFinished();
                }
                counterView.setText(R.string.market_limited_in_sell);
                counterView.setTextColor(sellingColor);
            } else {
                // Sale is over for today, count down to the next day's start
                time += 24 * 60 * 60;
                counterView.setText(formatToSell(time));
                counterView.setTextColor(toSellColor);
            }
        }
    }

    @Override
    public void run() {
        updateCounter();
        if (!stopped) {
            postDelayed(this, 1000L);
        }
    }

    public interface OnCountDownFinishListener {
        void onCountDownFinished();
    }
}
