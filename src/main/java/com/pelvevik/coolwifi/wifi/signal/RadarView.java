/*
 * Compound view that shows a rotating radar image, a numeric signal reading and an SSID label, all
 * inflated from radar_view into this layout. A signal level from a scan result or setLevel becomes
 * a number from 0 to 99 for the label. start and startWithLevel post the animator only while
 * running is false. stop resets the label to 0 and clears running.
 */
package com.pelvevik.coolwifi.wifi.signal;

import android.content.Context;
import android.graphics.drawable.RotateDrawable;
import android.net.wifi.ScanResult;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.wifi.AccessPoint;

public class RadarView extends RelativeLayout {

    private static final int MAX_PROGRESS = 100;
    private static final long ANIM_STEP = 40;
    private static final int CYCLE_LENGTH = 10000;

    private RotateDrawable radarDrawable;
    private TextView progressText;
    private TextView ssidText;

    final Runnable animator = new RadarUpdateTask(this);
    private static final long ANIM_INTERVAL_MS = 40L;
    /**
     * Stops start and startWithLevel from posting the animator a second time while it is already
     * running.
     */
    boolean running = false;

    private int radarLevel;

    public RadarView(Context context) {
        super(context);
        init(null);
    }

    public RadarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public RadarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.radar_view, this);
        setGravity(Gravity.CENTER);

        ImageView radarView = (ImageView) findViewById(R.id.radar_iv);
        // The ImageView in the layout must hold a RotateDrawable, or this cast throws
        // ClassCastException.
        radarDrawable = (RotateDrawable) radarView.getDrawable();
        progressText = (TextView) findViewById(R.id.progress_tv);
        ssidText = (TextView) findViewById(R.id.ssid_tv);
    }

    public void setSsidText(String text) {
        ssidText.setText(text);
    }

    public void setProgress(int progress) {
        // Negative values become 0 and values above 100 become 99, while 100 is left as it is. For
        // example, 150 shows 99 and -3 shows 0.
        if (progress < 0) {
            progress = 0;
        } else if (progress > MAX_PROGRESS) {
            progress = MAX_PROGRESS - 1;
        }
        progressText.setText(String.valueOf(progress));
    }

    public void setLevel(int level) {
        // level is an RSSI in dBm. Asking for 100 buckets maps -100 or weaker to 0 and -55 or
        // stronger to 99, so setProgress never needs to clamp on this path.
        int progress = android.net.wifi.WifiManager.calculateSignalLevel(level, MAX_PROGRESS);
        setProgress(progress);
    }

    // Restarts the rotation once the drawable's level range is exhausted.
    final void advanceRotation() {
        // Drawable levels run from 0 to 10000. Each call adds 40, so there are 250 steps per turn.
        // Once the level reaches 10000, the next call resets it to 0 and then sets it to 40.
        if (radarLevel >= CYCLE_LENGTH) {
            radarLevel = 0;
        }
        radarLevel += ANIM_STEP;
        radarDrawable.setLevel(radarLevel);
    }

    public void start() {
        if (!running) {
            running = true;
            post(animator);
        }
    }

    public void startWithLevel(int level) {
        setLevel(level);
        if (!running) {
            running = true;
            post(animator);
        }
    }

    public void stop() {
        // Resetting the number to 0 means a stopped radar never shows the last signal reading.
        setProgress(0);
        running = false;
    }

    public void updateFromScan(ScanResult result) {
        // A null scan result leaves the current reading unchanged.
        if (result != null) {
            setLevel(result.level);
        }
    }
}
