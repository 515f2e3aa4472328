package com.pelvevik.coolwifi.ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView, showing a value have done counting.
 *
 */
public class CountingTextView extends TextView {

    private static final int FRAMES_PER_SECOND = 12;
    private static final int MSG_START = 0;
    private static final int MSG_STOP = 1;

    CountListener countListener;
    boolean counting = false;
    int currentValue = 0;

    int startValue = 0;
    private int targetValue = 0;

    int step = 0;
    int direction = 1;

    private double durationSeconds = 1.0;

    Handler handler = new CountHandler(this);

    public CountingTextView(Context context) {
        super(context);
        init();
    }

    public CountingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CountingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {

    }

    /**
     * Set the target value, positive integer only.
     * @param targetValue Value to set.
     */
    public void setTargetValue(int targetValue) {
        // Zero is accepted; only negative values are rejected.
        if (targetValue < 0) {
            throw new IllegalArgumentException("Only a positive target value is supported!");
        }
        // Resets the counter: start equals target and current returns to 0.
        this.startValue = targetValue;
        this.targetValue = targetValue;
        this.currentValue = 0;
    }

    /**
     * Set animation duration.
     * The frame rate is 12 FPS.
     * @param durationMillis Animation duration in milliseconds, must not be shorter than one frame.
     */
    public void setDuration(long durationMillis) {
        // In integer math the minimum is 1000 / 12 = 83 ms.
        if (durationMillis < 1000L / FRAMES_PER_SECOND) {
            throw new IllegalArgumentException("Duration is too short to show! Try a time longer than 100ms.");
        }
        this.durationSeconds = durationMillis / 1000.0;
    }

    /**
     * Start count animation.
     */
    public void start(boolean forward) {
        direction = forward ? 1 : -1;
        startValue = forward ? targetValue : 0;
        // Step per frame is target / (12 × seconds), rounded. For example, 600 over 2 s gives 600
        // / 24 = 25. Five over 1 s rounds 0.42 to 0, which is raised to 1 so the count always
        // advances.
        step = (int) Math.round(targetValue / (FRAMES_PER_SECOND * durationSeconds));
        if (step == 0) {
            step = 1;
        }
        // Start and stop go through the handler, so they run in posting order on the handler's
        // thread.
        handler.sendEmptyMessage(MSG_START);
    }

    /**
     * Stop animation of current count.
     */
    public void stop() {
        handler.sendEmptyMessage(MSG_STOP);
    }

    /**
     * Listener when a counting is finished.
     */
    public interface CountListener {
        void onCountFinished();
    }
    public void setCountListener(CountListener listener) {
        this.countListener = listener;
    }

}
