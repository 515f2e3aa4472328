/*
 * Shows the security check for one access point, read from the fragment arguments, and colors a
 * content view by the check's status and score. onCreateView wires a SecurityCheckView to a
 * listener and registers with SecurityCheckManager. onActivityCreated then resumes a running
 * check, replays a stored result or starts a new check. Results reaching onEventMainThread are
 * merged into the view. pendingResult and backgroundColor are shared with
 * SecurityCheckViewListener, which updates both. A Wi-Fi disconnect shows a toast and finishes the
 * activity, and onDestroyView undoes the registrations.
 */
package com.pelvevik.coolwifi.securitycheck;

import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvevik.android.util.ColorUtils;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.database.OuiDbManager;
import com.pelvevik.coolwifi.fragment.WifiStateFragment;
import com.pelvevik.coolwifi.util.IntentKeys;
import com.pelvevik.coolwifi.util.ResourceUtils;
import com.pelvevik.coolwifi.wifi.AccessPoint;
import com.pelvevik.coolwifi.wifi.AccessPointUid;

public class SecurityCheckFragment extends WifiStateFragment {

    private static final String CONTENT_VIEW_ID_KEY = "CONTENT_VIEW_ID";
    String ssid;
    private String bssid;

    /**
     * Low, medium and high score colors, resolved once per fragment instance when the fields are
     * initialized.
     */
    final int colorLow = ResourceUtils.getColor(R.color.security_check_bg_low);
    private final int colorMedium = ResourceUtils
            .getColor(R.color.security_check_bg_medium);
    private final int colorHigh = ResourceUtils.getColor(R.color.security_check_bg_high);
    private String apKey;
    private SecurityCheckView checkView;
    private int security;

    /**
     * Receives the background colors: the activity view with the id from the arguments, or this
     * fragment's root when no such view exists.
     */
    View contentView;
    /**
     * Last resolved color. The view listener starts its reset animation from this value and
     * overwrites it.
     */
    int backgroundColor;
    private boolean wpsOn;
    final int colorLightBlue = ResourceUtils.getColor(R.color.light_blue);
    private ArgbEvaluator argbEvaluator;

    /**
     * Latest result from the manager, from storage or from the view listener. It stays null until
     * one arrives, and onCreateView then uses the status -1 color.
     */
    CheckResult pendingResult;

    /**
     * Writes the content view id into the given bundle itself, so the caller's bundle is changed.
     * A null bundle is replaced by a new one.
     */
    public static SecurityCheckFragment newInstance(int contentViewId, Bundle arguments) {
        SecurityCheckFragment fragment = new SecurityCheckFragment();
        if (arguments == null) {
            arguments = new Bundle();
        }
        arguments.putInt(CONTENT_VIEW_ID_KEY, contentViewId);
        fragment.setArguments(arguments);
        return fragment;
    }

    public SecurityCheckFragment() {
        super();
        argbEvaluator = new ArgbEvaluator();
    }

    @Override
    protected void onWifiDisconnected() {
        // Finishing is posted to the UI thread instead of running on the thread that delivered the
        // callback.
        getActivity().runOnUiThread(new FinishActivityRunnable(this));
    }

    @Override
    protected void onWifiConnected(AccessPoint ap) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle bundle = getArguments();
        if (bundle != null) {
            ssid = bundle.getString("key_ap_ssid");
            bssid = bundle.getString("key_ap_bssid");
            security = bundle.getInt("key_ap_security", -1);
            wpsOn = bundle.getBoolean("key_ap_wps_on", false);
            // apKey is built from bssid, ssid and security and is only computed when arguments
            // exist.
            apKey = AccessPointUid.computeUid(bssid, ssid, security);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        final View rootView = inflater.inflate(R.layout.security_check_view, container, false);
        int id = -1;
        if (getArguments() != null) id = getArguments().getInt(CONTENT_VIEW_ID_KEY, -1);
        // A missing or non-positive id falls back to R.id.container.
        if (id <= 0) id = R.id.container;
        contentView = getActivity().findViewById(id);
        if (contentView == null) contentView = rootView;

        TextView ssidText = (TextView) rootView.findViewById(R.id.ssid);
        ssidText.setText(ssid);
        // The inflated root itself must be a SecurityCheckView.
        checkView = (SecurityCheckView) rootView;
        checkView.setApInfo(apKey, ssid, security, wpsOn,
                OuiDbManager.getInstance().isKnownBssid(bssid));
        checkView.setSecurityCheckListener(new SecurityCheckViewListener(this));
        // Registration here is paired with unregister in onDestroyView.
        SecurityCheckManager.getInstance().register(this);

        int status = -1;
        int score = 0;
        // On first creation pendingResult is null, so status -1 gives colorHigh. When the view is
        // recreated on the same fragment instance, the kept result picks the color.
        if (pendingResult != null) {
            status = pendingResult.status;
            score = pendingResult.score;
        }

        backgroundColor = resolveBackgroundColor(status, score);
        contentView.setBackgroundColor(backgroundColor);
        // Puts waiting rows in the list, which beginSteps needs, before onActivityCreated decides
        // whether to replay a result.
        checkView.restoreResult();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Listens for the portal-page action that the view broadcasts when its point or status
        // text is clicked.
        final IntentFilter filters = new IntentFilter();
        filters.addAction(IntentKeys.ACTION_GOTO_PORTAL_PAGE);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
                statusReceiver, filters);

        // While the manager is already checking, only the view's step display restarts and no new
        // check is requested.
        if (SecurityCheckManager.getInstance().isChecking()) {
            checkView.beginSteps();
        } else {
            CheckResult storedResult = SecurityCheckManager.getInstance().getCheckResult(bssid, security);
            if (storedResult != null) {
                pendingResult = storedResult;
                backgroundColor = resolveBackgroundColor(pendingResult.status, pendingResult.score);
                contentView.setBackgroundColor(backgroundColor);
                // Stored status -1 or 1 runs the check again, status 0 or 2 is shown as it is, and
                // any other status leaves the default view.
                switch (pendingResult.status) {
                    case -1:
                    case 1:
                        checkView.startCheck();
                        break;
                    case 0:
                    case 2:
                        checkView.applyResult(pendingResult);
                        break;
                    default:
                        break;
                }
            } else {
                checkView.startCheck();
            }
        }
    }

    private final BroadcastReceiver statusReceiver = new CheckStatusReceiver(this);

    @Override
    public void onDestroyView() {
        // checkView is null if onCreateView never ran. release stops the steps and the ripple
        // animation.
        if (checkView != null) {
            checkView.release();
        }
        SecurityCheckManager.getInstance().unregister(this);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(statusReceiver);
        super.onDestroyView();
    }

    /**
     * Ignores results with no items, results still at status -1, and any result that arrives after
     * the view reports its result as set. An accepted result becomes pendingResult and is merged
     * into the view, which then posts its steps.
     */
    public void onEventMainThread(CheckResult result) {
        if (result.items != null && result.items.size() != 0 && result.status != -1
                && checkView != null && !checkView.getIsSetResult()) {
            pendingResult = result;
            checkView.mergeResult(result);
        }
    }

    void animateColor(int from, int to) {
        animateColor(from, to, null);
    }

    /**
     * Each frame writes the interpolated color to contentView through
     * BackgroundColorUpdateListener. The animation runs for 300 ms.
     */
    private void animateColor(int from, int to, AnimatorListenerAdapter listener) {
        ValueAnimator animator = ValueAnimator.ofObject(argbEvaluator, from, to);
        animator.addUpdateListener(new BackgroundColorUpdateListener(this));
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.setDuration(300);
        animator.start();
    }

    /**
     * Status -1 gives colorHigh. Status 0 picks by score: 25 gives low, 45 medium and 75 high. Any
     * other status gives colorLow.
     */
    final int resolveBackgroundColor(int status, int score) {
        int bg;
        if (status == -1) {
            bg = colorHigh;
        } else {
            switch (status) {
                case 0:
                    if (score <= 30) {
                        bg = colorLow;
                    } else if (score >= 60) {
                        bg = colorHigh;
                    } else {
                        bg = colorMedium;
                    }
                    break;
                default:
                    bg = colorLow;
                    break;
            }
        }
        return bg;
    }

    /**
     * Blends between color stops instead of stepping. A score of 30 or less gives low, 31 to 60
     * blends low with medium, 61 to 90 blends medium with high, and above 90 gives high. For 45
     * the fraction is (45 - 30) / 30f = 0.5.
     */
    int colorForScore(int score) {
        int bg;
        if (score <= 30) {
            bg = colorLow;
        } else {
            float fraction;
            int to, from;
            if (score > 30 && score <= 60) {
                from = colorLow;
                to = colorMedium;
                fraction = (score - 30) / 30f;
            } else if (score > 60 && score <= 90) {
                from = colorMedium;
                to = colorHigh;
                fraction = (score - 60) / 30f;
            } else if (score > 90) {
                return colorHigh;
            } else {
                from = 0;
                to = 0;
                fraction = 0;
            }

            bg = ColorUtils.blendColors(to, from, fraction);
        }
        return bg;
    }

}
