/*
 * A ProgressBar that, on each draw, converts its progress into a filled pixel height and reports
 * any growth in that height since the previous draw to an optional listener.
 */
package com.pelvevik.coolwifi.securitycheck;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class SecurityCheckProgressBar extends ProgressBar {

    private ProgressChangeListener listener;

    private int lastHeight;

    public SecurityCheckProgressBar(Context context) {
        super(context);
        init();
    }

    public SecurityCheckProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SecurityCheckProgressBar(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
        init();
    }

    private void init() {
    }

    public void setOnProgressChangeListener(ProgressChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int progress = getProgress();
        int max = getMax();
        int height = getHeight();
        // Integer math truncates. With height 200, max 10000 and progress 4800, realHeight is 200
        // * 4800 / 10000 = 96.
        int realHeight = height * progress / max;
        // On the first draw, or after a height of 0, the whole height is the increment. A height
        // that shrinks or stays the same is not reported.
        int increment = lastHeight <= 0 ? realHeight : realHeight - lastHeight;
        if (increment > 0 && listener != null) {
            listener.onProgressChanged(progress, increment);
        }
        // Stored even when nothing is reported, so after a drop only the growth from the lower
        // height is reported.
        lastHeight = realHeight;
    }

    public static interface ProgressChangeListener {
        public void onProgressChanged(int progress, int increment);
    }
}
