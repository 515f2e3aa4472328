/*
 * Shows the live signal strength of one access point, named by ssid and security in the launching
 * intent's extras, as a percentage and a four-step quality label over a ripple animation. The
 * fragment runs a one-second ScanScheduler while resumed and stops it when paused. A
 * WifiStateReceiver registered for scan-result and Wi-Fi-state broadcasts passes matching scan
 * levels back through onScanResult, and stops or restarts scanning as Wi-Fi is switched off or on.
 * Every RSSI goes through updateRssi, which maps it to 0..99 and updates both texts.
 */
package com.pelvevik.coolwifi.wifi.signal;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvevik.android.util.DisplayUtils;
import com.pelvevik.coolwifi.BaseFragment;
import com.pelvevik.coolwifi.CoolWifi;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.SingleFragmentActivity;
import com.pelvevik.coolwifi.ui.RippleImageAnimView;
import com.pelvevik.coolwifi.util.ResourceUtils;
import com.pelvevik.coolwifi.wifi.WifiController;

/**
 * 信号检测界面。
 */
public class SignalDetectionActivity extends SingleFragmentActivity {

    /**
     * ssid, security, scanTask and wifiManager are package-visible because WifiStateReceiver reads
     * them directly.
     */
    public static class SignalDetectionFragment extends BaseFragment {
        private static final float LEVEL_SCALE = 0.8f;
        private static final int MAX_LEVEL = 100;
        // 波纹环大小
        private static final int RING_SIZE_DP = 48;
        /**
         * These work out to 90, 60 and 30 on the percentage scale that setStrength displays.
         */
        private static final int GOOD_LEVEL = MAX_LEVEL * 90 / 100;
        private static final int LESS_GOOD_LEVEL = MAX_LEVEL * 60 / 100;
        private static final int GENERAL_LEVEL = MAX_LEVEL * 30 / 100;

        String ssid;
        int security;
        private int rssi;

        private RippleImageAnimView rippleView;
        private ProgressBar progressBar;
        private TextView strengthText;
        private TextView statusText;

        WifiController.ScanScheduler scanTask;
        WifiManager wifiManager;

        /**
         * Lets startScanning start the scheduler and ripple only once per run, although both
         * onResume and the Wi-Fi-enabled broadcast call it.
         */
        private boolean scanning = false;

        /**
         * Built with this fragment so it can call back into it; it is registered in
         * onActivityCreated and unregistered in onDestroyView.
         */
        private final BroadcastReceiver wifiReceiver = new WifiStateReceiver(this);

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // After recreation the saved bundle holds the values written by onSaveInstanceState;
            // on first creation the arguments, which are the launching intent's extras, carry the
            // same keys. Missing keys give security -1 and rssi 0.
            if (savedInstanceState == null) {
                savedInstanceState = getArguments();
            }
            if (savedInstanceState != null) {
                ssid = savedInstanceState.getString("key_ap_ssid");
                security = savedInstanceState.getInt("key_ap_security", -1);
                rssi = savedInstanceState.getInt("key_ap_rssi", 0);
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
                savedInstanceState) {
            View v = inflater.inflate(R.layout.fragment_signal_detect, container, false);

            // Without an SSID the label keeps its layout text.
            if (!TextUtils.isEmpty(ssid)) {
                TextView ssidText = (TextView) v.findViewById(R.id.ssid);
                ssidText.setText(ssid);
            }

            rippleView = (RippleImageAnimView) v.findViewById(R.id.signal_ripple_image);
            rippleView.setDrawableResource(R.drawable.radar_bg);
            rippleView.setRippleColor(ResourceUtils.getColor(R.color.half_abs_white));
            rippleView.setImageAlphaWidth(0);
            rippleView.setCircleMaxOffsetWidth(DisplayUtils.dpToPx(getActivity(), RING_SIZE_DP));

            progressBar = (ProgressBar) v.findViewById(R.id.progress);

            strengthText = (TextView) v.findViewById(R.id.signal_strength);
            statusText = (TextView) v.findViewById(R.id.signal_status_text);

            v.findViewById(R.id.close).setOnClickListener(new CloseViewAction(this));

            layoutViews();

            return v;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            // Shows the RSSI passed in before any scan arrives, so the percentage is not blank
            // while the first scan runs.
            updateRssi(rssi);

            //获取wifi 控制类
            wifiManager = WifiController.getInstance().getWifiManager();
            // scanTask has to exist before startScanning uses it; onActivityCreated runs before
            // onResume, so it is ready in time.
            scanTask = new WifiController.ScanScheduler(wifiManager);
            //设置扫描周期
            scanTask.setScanInterval(1000L);
            // WIFI_STATE_CHANGED_ACTION is a sticky broadcast, so registering also delivers the
            // current Wi-Fi state at once. When Wi-Fi is on, that calls startScanning again, and
            // the scanning flag keeps the call from repeating the start.
            registerWifiReceiver();
        }

        @Override
        public void onResume() {
            super.onResume();
            startScanning();
        }

        @Override
        public void onPause() {
            super.onPause();
            // Clears the scanning flag along with stopping the scheduler, so the next onResume
            // starts everything again.
            stopScanning();
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            unregisterWifiReceiver();
            // The ripple animation is stopped only here; stopScanning just disables the view.
            rippleView.stopAnim();
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            // The keys match the ones onCreate reads, so a recreated fragment keeps the same
            // access point and initial RSSI. The rssi field is never changed by updateRssi, whose
            // parameter hides it.
            outState.putString("key_ap_ssid", ssid);
            outState.putInt("key_ap_security", security);
            outState.putInt("key_ap_rssi", rssi);
            super.onSaveInstanceState(outState);
        }

        private void layoutViews() {
            // Example: on a 1080 px wide screen the ripple ring is 80 % of the width, an 864 px
            // square, and the progress bar is half of that, 432 px; both are centred.
            int halfSize;
            // REGION ****** Ring

            int ringSizePixel = (int) (DisplayUtils.getScreenWidth(CoolWifi.getAppContext
                    ()) * LEVEL_SCALE);
            //波纹视图的大小
            FrameLayout.LayoutParams rippleParams = new FrameLayout.LayoutParams
                    (ringSizePixel, ringSizePixel);
            rippleParams.gravity = Gravity.CENTER;
            rippleView.setLayoutParams(rippleParams);

            // END_REGION

            // REGION ****** Progress bar

            halfSize = ringSizePixel / 2;
            FrameLayout.LayoutParams progressParams = new FrameLayout.LayoutParams(halfSize,
                    halfSize);
            progressParams.gravity = Gravity.CENTER;
            progressBar.setLayoutParams(progressParams);

            // END_REGION
        }

        private void registerWifiReceiver() {
            IntentFilter filter = new IntentFilter();
            filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
            filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            getActivity().registerReceiver(wifiReceiver, filter);
        }

        private void unregisterWifiReceiver() {
            getActivity().unregisterReceiver(wifiReceiver);
        }
        //显示信号强度和信号质量
        final void setStrength(int level) {
            // Pulls values that are out of range back before display. Values from updateRssi are
            // already in 0..99.
            if (level < 0) {
                level = 0;
            } else if (level > MAX_LEVEL) {
                level = MAX_LEVEL - 1;
            }

            strengthText.setText(level + "%");
            // The label and its color are chosen from the same corrected value, so text and
            // percentage agree.
            updateStatus(level);
        }

        private void updateStatus(int level) {
            // Tested from the top down. For example, 75 fails the 90 test and passes the 60 test,
            // so it shows the less-good text and color; anything under 30, including 0, is weak.
            if (level >= GOOD_LEVEL) {
                statusText.setText(R.string.signal_result_good);
                statusText.setTextColor(ResourceUtils.getColor(R.color.signal_result_good_color));
            } else if (level >= LESS_GOOD_LEVEL && level < GOOD_LEVEL) {
                statusText.setText(R.string.signal_result_less_good);
                statusText.setTextColor(ResourceUtils.getColor(R.color.signal_result_less_good_color));
            } else if (level >= GENERAL_LEVEL && level < LESS_GOOD_LEVEL) {
                statusText.setText(R.string.signal_result_general);
                statusText.setTextColor(ResourceUtils.getColor(R.color.signal_result_general_color));
            } else if (level < GENERAL_LEVEL) {
                statusText.setText(R.string.signal_result_weak);
                statusText.setTextColor(ResourceUtils.getColor(R.color.signal_result_weak_color));
            }
        }

        //更新RSSI（接收的信号强度指示）
        public void updateRssi (int rssi) {
            // calculateSignalLevel spreads the RSSI over MAX_LEVEL steps, giving 0..99, which
            // setStrength shows as a percentage.
            setStrength(WifiManager.calculateSignalLevel(rssi, MAX_LEVEL));
        }
        //开始扫描
        public void startScanning() {
            // Only the first call after a stop shows the progress bar, enables and animates the
            // ripple, and asks the scheduler to start if it is idle.
            if (!scanning) {
                scanning = true;
                progressBar.setVisibility(View.VISIBLE);
                rippleView.setEnabled(true);
                rippleView.setAnimating(true);
                scanTask.startScanningIfIdle();
            }
        }
        //扫描获得的RSSI
        public void onRssiScanned(int rssi) {
            // Shows the new reading and marks the fragment as scanning, without touching the
            // scheduler or the views.
            updateRssi(rssi);

            if (!scanning) {
                scanning = true;
            }
        }
        //停止扫描
        public void stopScanning() {
            // Unlike startScanning this has no guard, so a second call just repeats the same
            // hiding and stop request.
            scanning = false;
            progressBar.setVisibility(View.GONE);
            rippleView.setEnabled(false);
            scanTask.stopScanning();
        }

        public void onScanResult(ScanResult result){
            // A null result is ignored and the previous percentage stays on screen.
            if(result != null){
                updateRssi(result.level);
            }
        }
    }

    @Override
    protected Fragment createFragment() {
        // Returns a new SignalDetectionFragment whose arguments are the launching intent's extras.
        return showInvalidIdentityIfNeeded();
    }

    @Override
    protected void updateTitle() {
        super.updateTitle();
        // Applied after the base title setup, so this background color is the one the action bar
        // keeps.
        actionBar.setActionBarBackground(R.color.signal_detection_bg_color);
    }

    protected SignalDetectionFragment showInvalidIdentityIfNeeded() {
        SignalDetectionFragment fragment = new SignalDetectionFragment();
        // Extras may be null; then onCreate leaves ssid null and security and rssi at zero.
        Bundle args = getIntent().getExtras();
        fragment.setArguments(args);
        return fragment;
    }

}
