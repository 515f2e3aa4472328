/*
 * Runs a download speed test when the fragment's activity is created and shows the result. A
 * background thread repeatedly downloads from the app's API host for about three seconds, then
 * posts the bytes-per-second figure back to the view's thread. Destroying the view interrupts the
 * thread, and the thread checks for that before it posts a result.
 */
package com.pelvevik.coolwifi.speedtest;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvevik.coolwifi.CoolWifi;
import com.pelvevik.coolwifi.util.ByteFormatter;
import com.pelvevik.coolwifi.util.KeyboardUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Download speed test of the current network: reads from the app's server for a few seconds and
 * shows the bytes per second in a SpeedTestResultView. Zero bytes shows the failure text.
 */
public class SpeedTestFragment extends Fragment {
    private static final String CONTENT_VIEW_ID_KEY = "content_view_id";
    /**
     * Downloads repeat until this much time has passed, counted after each complete download.
     */
    private static final long TEST_DURATION_MS = 3000L;
    /**
     * Used for both the connect and read timeouts of each connection.
     */
    private static final int TIMEOUT_MS = 5000;

    SpeedTestResultView resultView;
    private Thread testThread;

    /**
     * Reuses the given bundle (the activity's extras) and adds the content view id.
     */
    public static SpeedTestFragment newInstance(int contentViewId, Bundle arguments) {
        SpeedTestFragment fragment = new SpeedTestFragment();
        if (arguments == null) {
            arguments = new Bundle();
        }
        // The given bundle is changed in place, so the caller's extras also gain this key.
        arguments.putInt(CONTENT_VIEW_ID_KEY, contentViewId);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        resultView = new SpeedTestResultView(inflater.getContext());
        return resultView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The view from onCreateView already exists here, so startTest can update it.
        startTest();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (testThread != null) {
            // Later iterations of measure check this flag, and the thread posts no result once it
            // is set.
            testThread.interrupt();
            testThread = null;
        }
        resultView.cancelAnimations();
    }

    private void startTest() {
        resultView.setRunState(SpeedTestResultView.RunState.RUNNING);
        resultView.resetProgress();
        testThread = KeyboardUtils.newThread(new Runnable() {
            @Override
            public void run() {
                final long speed = measure("http://" + CoolWifi.apiHost);
                // Skips the post after onDestroyView, when resultView belongs to a destroyed view.
                if (!Thread.currentThread().isInterrupted()) {
                    resultView.post(new Runnable() {
                        @Override
                        public void run() {
                            showResult(speed);
                        }
                    });
                }
            }
        }, "speed_test");
        testThread.start();
    }

    /**
     * Runs on the UI thread through resultView.post.
     */
    final void showResult(long speed) {
        resultView.setSpeedTextValue(ByteFormatter.formatSpeed(speed));
        resultView.animateProgressTo(speed);
        resultView.setRunState(SpeedTestResultView.RunState.END);
        resultView.showResult(speed, true);
        resultView.showSpeedText(speed);
    }

    /**
     * Downloads url again and again for TEST_DURATION_MS and returns the bytes read per second;
     * 0 when nothing could be read.
     */
    static long measure(String url) {
        long bytes = 0;
        long start = SystemClock.elapsedRealtime();
        long elapsed = 0;
        byte[] buffer = new byte[8192];
        // A download already under way runs to the end of its stream before the time and interrupt
        // checks run again.
        while (elapsed < TEST_DURATION_MS && !Thread.currentThread().isInterrupted()) {
            InputStream in = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(TIMEOUT_MS);
                connection.setReadTimeout(TIMEOUT_MS);
                in = connection.getInputStream();
                int read;
                while ((read = in.read(buffer)) != -1) {
                    bytes += read;
                }
            } catch (IOException e) {
                // Any I/O failure ends the test. The bytes read so far still count, but elapsed
                // keeps the value from the last complete download.
                break;
            } finally {
                KeyboardUtils.closeQuietly(in);
            }
            // Measured from the first request, so connection setup time is included in the rate.
            elapsed = SystemClock.elapsedRealtime() - start;
        }
        // For example, 6,000,000 bytes over 3,000 ms gives 6,000,000 × 1000 / 3000 = 2,000,000
        // bytes/s. If the first connection fails, elapsed stays 0 and the result is 0.
        return elapsed > 0 ? bytes * 1000 / elapsed : 0;
    }
}
