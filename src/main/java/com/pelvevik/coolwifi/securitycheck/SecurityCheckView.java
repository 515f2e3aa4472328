/*
 * Runs the on-screen security check: a ripple shield, a progress bar, point and status texts, a
 * start button and a list of check items. startCheck resets the list, asks SecurityCheckManager to
 * check and calls beginSteps, which marks the first item as checking and drives the display
 * through messages to a SecurityCheckHandler. mergeResult copies a delivered result into the shown
 * items and posts one StepRunnable per step at fixed intervals. applyResult instead shows a final
 * result at once. Reset, score and finish events go to an optional SecurityCheckListener, and
 * release clears everything still queued on the handler.
 */
package com.pelvevik.coolwifi.securitycheck;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvevik.android.widget.ColorButton;
import com.pelvevik.coolwifi.CoolWifi;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.ui.RippleImageAnimView;
import com.pelvevik.coolwifi.util.IntentKeys;
import com.pelvevik.coolwifi.util.ResourceUtils;
import com.pelvevik.coolwifi.wifi.WifiController;

import java.util.ArrayList;

public class SecurityCheckView extends RelativeLayout implements View.OnClickListener {

    /**
     * Progress scale. Each step's progress target is a share of this value.
     */
    private static final int MAX_PROGRESS = 10000;
    private static final int PERCENT_COMPLETE = 100;
    /**
     * Display modes for the point text, status text and button. applyResult passes the result
     * status in directly, so status -1 falls to the default branches.
     */
    private static final int STATUS_POINT_SCORE = 0;
    private static final int STATUS_POINT_NOT_CONNECTED = 1;
    private static final int STATUS_POINT_NEED_LOGIN = 2;
    private static final int STATUS_POINT_OTHER = 3;
    private static final int STATUS_POINT_FALLBACK = 4;
    static final String POINT_TEXT = ResourceUtils
            .getString(R.string.security_check_text_point);

    /**
     * Progress targets for the seven steps: 1600, 3200, 4800, 6400, 8000, 9600 and 10000, which is
     * 16% to 100% of MAX_PROGRESS.
     */
    private static final int[] STEP_DELAYS = new int[] {
            MAX_PROGRESS * 16 / 100, MAX_PROGRESS * 32 / 100,
            MAX_PROGRESS * 48 / 100, MAX_PROGRESS * 64 / 100,
            MAX_PROGRESS * 80 / 100, MAX_PROGRESS * 96 / 100, MAX_PROGRESS
    };

    /**
     * One title per step, in the same order as STEP_DELAYS. The title is shown in the status text
     * for its step.
     */
    private static final String[] STEP_TITLES = new String[] {
            ResourceUtils.getString(R.string.security_check_dns),
            ResourceUtils.getString(R.string.security_check_connect),
            ResourceUtils.getString(R.string.security_check_public_wifi),
            ResourceUtils.getString(R.string.security_check_ap_security),
            ResourceUtils.getString(R.string.security_check_mac_address),
            ResourceUtils.getString(R.string.security_check_wps), ResourceUtils.getString(R.string.security_check_comment),
    };

    private static final int STEP_INTERVAL = ResourceUtils
            .getInteger(R.integer.security_check_step_interval);

    /**
     * Taken from the task's detail text list. scheduleSteps indexes STEP_DELAYS and STEP_TITLES up
     * to this count, so the count must not exceed their seven entries.
     */
    private static final int STEP_COUNT = SecurityCheckTask.detailTexts.length;

    /**
     * False while a check runs. stopCheck only acts when it is false.
     */
    boolean idle = true;
    int stepIndex = 0;

    private String ssid;
    private int security;
    private RippleImageAnimView rippleImage;
    private ProgressBar progressBar;

    private ColorButton checkButton;

    TextView pointText;

    private TextView statusText;

    ListView detailList;

    SecurityCheckDetailAdapter detailAdapter;
    Handler handler;

    SecurityCheckListener listener;
    /**
     * Holds the current step's progress target, set by showStep, not a security score.
     */
    int currentScore;

    /**
     * The adapter binds this result's item list. Because restoreResult hands that same list to the
     * adapter, mergeResult updates rows in place.
     */
    CheckResult result = new CheckResult();
    /**
     * Cleared by beginSteps. While it is true, the fragment ignores new results.
     */
    boolean resultSet;

    public SecurityCheckView(Context context) {
        super(context);
        initAdapter(context);
    }

    public SecurityCheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAdapter(context);
    }

    public SecurityCheckView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAdapter(context);
    }

    /**
     * Called from every constructor, so the handler and adapter exist before onFinishInflate
     * attaches the adapter to the list.
     */
    private void initAdapter(Context context) {
        handler = new SecurityCheckHandler(this);
        detailAdapter = new SecurityCheckDetailAdapter(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        rippleImage = (RippleImageAnimView) findViewById(R.id.security_ripple_image);
        rippleImage.setDrawableResource(R.drawable.ic_security_shield_alpha);
        rippleImage.setRippleColor(ResourceUtils.getColor(R.color.half_abs_white));
        rippleImage.setImageAlphaWidth(0);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        checkButton = (ColorButton) findViewById(R.id.check);
        checkButton.setOnClickListener(this);
        pointText = (TextView) findViewById(R.id.security_point);
        statusText = (TextView) findViewById(R.id.check_status);
        detailList = (ListView) findViewById(R.id.security_check_detail_list);
        pointText.setOnClickListener(this);
        statusText.setOnClickListener(this);
        detailList.setAdapter(detailAdapter);
    }

    /**
     * The check button starts a check. The point and status texts broadcast the portal-page action
     * that the fragment's receiver handles. Setting their click listener makes them clickable, and
     * after updatePointText runs they stay clickable only in the need-login state.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.check: {
                startCheck();
                break;
            }
            case R.id.security_point:
            case R.id.check_status: {
                LocalBroadcastManager.getInstance(CoolWifi.getAppContext())
                        .sendBroadcast(new Intent(IntentKeys.ACTION_GOTO_PORTAL_PAGE));
                break;
            }
            default: {
                break;
            }
        }
    }

    final void showIdleState() {
        rippleImage.setEnabled(true);
        rippleImage.setAnimating(true);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Only starts when Wi-Fi is connected. Otherwise a toast is shown and the current display is
     * kept.
     */
    public void startCheck() {
        if (WifiController.getInstance().isWifiConnected()) {
            restoreResult();
            SecurityCheckManager.getInstance().check(true);
            beginSteps();
        } else {
            // wifi断开
            ResourceUtils.showToast(getContext(), R.string.security_check_wifi_error);
        }
    }

    /**
     * Resets the display to step 0. It notifies the listener, disables the ripple and button,
     * zeroes the step index and score, marks item 0 as checking and shows the first title.
     */
    public void beginSteps() {

        if (listener != null) {
            listener.onCheckReset();
        }
        resultSet = false;
        idle = false;
        rippleImage.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
        showCheckingState();
        stepIndex = 0;
        currentScore = 0;
        handler.sendEmptyMessage(2);
        // Relies on the adapter list filled by restoreResult, as onCreateView does before the
        // fragment can call this.
        detailAdapter.getItems().get(0).status = 1;
        handler.sendEmptyMessage(3);
        showStep(STEP_DELAYS[stepIndex], STEP_TITLES[stepIndex]);
    }

    /**
     * Posts step 0 at once and step i after i * STEP_INTERVAL ms. With an interval of 500, step 3
     * runs at 1500 ms with progress target 6400.
     */
    private void scheduleSteps() {
        postStep(0 , 0, STEP_DELAYS[0],
                STEP_COUNT, STEP_TITLES[0]);
        for (int i = 1; i < STEP_COUNT; i++) {
            postStep(i * STEP_INTERVAL, i, STEP_DELAYS[i],
                    STEP_COUNT, STEP_TITLES[i]);
        }
    }

    private void postStep(long delayMillis, int step, int progress, int totalStep,
                          String status) {
        handler.postDelayed(new StepRunnable(this, step, progress, status, totalStep),
                delayMillis);
    }

    /**
     * Sends message 4 with the item index in arg1, for the handler to update that row.
     */
    void showDetailState(int which) {
        Message message = handler.obtainMessage();
        message.what = 4;
        message.arg1 = which;
        handler.sendMessage(message);
    }

    void showStep(int progress, String status) {
        currentScore = progress;
        statusText.setText(status);
        handler.sendEmptyMessage(0);
    }

    /**
     * Fills the progress bar up to the point count shown so far.
     */
    void sweep(int point) {
        progressBar.setProgress(point);
    }

    /**
     * Replaces the result with a new default one and gives its items to the adapter, so every row
     * goes back to waiting.
     */
    public void restoreResult() {
        result = getDefaultCheckResult();
        if (result.items != null) {
            detailAdapter.setItems(result.items);

        }
    }

    public void setSecurityCheckListener(SecurityCheckListener listener) {
        this.listener = listener;

    }

    public void setApInfo(String masKey, String ssid, int security, boolean wpsOn,
                          boolean fromUniversePlan) {
        this.ssid = ssid;
        this.security = security;
    }

    public boolean getIsSetResult() {
        return resultSet;
    }

    /**
     * Sends message 1 only once per running check. Calls made while idle do nothing.
     */
    public void stopCheck() {
        if (!idle) {
            idle = true;
            handler.sendEmptyMessage(1);
        }
    }

    private void notifyStepDone(int score) {
        if (listener != null) {
            listener.onScoreChanged(score);
        }
    }

    /*package*/
    final void notifyCheckFinished() {
        if (listener != null) {
            listener.onCheckFinished();
        }
    }

    /**
     * Removes every queued message and posted step runnable, so no step fires after the view is
     * released.
     */
    public void release() {
        stopCheck();
        handler.removeCallbacksAndMessages(null);
        rippleImage.stopAnim();
    }

    /**
     * Score mode shows the score followed by the point suffix, or a default text for a score of 0
     * or less. Only need-login leaves the point and status texts clickable.
     */
    private void updatePointText(int status, int point) {
        boolean clickable = false;
        switch (status) {
            case STATUS_POINT_SCORE: {
                if (point > 0) {
                    pointText.setText(String.valueOf(point) + POINT_TEXT);
                } else {
                    pointText.setText(ResourceUtils
                            .getString(R.string.security_check_default_point));
                }
                break;

            }
            case STATUS_POINT_NOT_CONNECTED: {
                pointText.setText(ResourceUtils
                        .getString(R.string.security_check_point_not_connected));
                break;
            }
            case STATUS_POINT_NEED_LOGIN: {
                pointText.setText(ResourceUtils
                        .getString(R.string.security_check_point_need_login));
                clickable = true;
                break;
            }
            default: {
                pointText.setText(ResourceUtils
                        .getString(R.string.security_check_default_point));
                break;
            }
        }
        setCheckPointViewClickable(clickable);
    }

    private void setCheckPointViewClickable(boolean clickable) {
        pointText.setClickable(clickable);
        statusText.setClickable(clickable);
    }

    /**
     * Maps a score to a rating. 100 is complete, 90 to 99 excellent, 60 to 89 good, 30 to 59 pass
     * and 1 to 29 fail, so 75 reads as good. Modes without a text keep the current status text.
     */
    private void updateStatusText(int status, int point) {
        String text = null;
        switch (status) {
            case STATUS_POINT_SCORE: {
                if (point <= 0) {
                    text = ResourceUtils.getString(R.string.security_check_default_status);
                } else if (point == PERCENT_COMPLETE) {
                    text = ResourceUtils.getString(R.string.security_check_completely);
                } else if (point >= 90) {
                    text = ResourceUtils.getString(R.string.security_check_excellent);
                } else if (point >= 60) {
                    text = ResourceUtils.getString(R.string.security_check_good);
                } else if (point >= 30) {
                    text = ResourceUtils.getString(R.string.security_check_pass);
                } else {
                    text = ResourceUtils.getString(R.string.security_check_fail);
                }

                break;
            }
            case STATUS_POINT_NOT_CONNECTED: {
                text = ResourceUtils
                        .getString(R.string.security_check_status_not_connected);
                break;
            }
            case STATUS_POINT_NEED_LOGIN: {
                text = ResourceUtils
                        .getString(R.string.security_check_status_need_login);
                break;
            }

            default:
                break;
        }
        if (!TextUtils.isEmpty(text)) {
            statusText.setText(text);
        }
    }

    /**
     * Re-enables the button that showCheckingState disabled. The label reads "start again" after a
     * positive score, or in the not-connected and need-login states.
     */
    private void updateCheckButton(int status, int point) {
        checkButton.setEnabled(true);
        switch (status) {
            case STATUS_POINT_SCORE: {
                if (point > 0) {
                    checkButton.setText(R.string.security_check_start_again);
                } else {
                    checkButton.setText(R.string.security_check_start);
                }
                break;
            }
            case STATUS_POINT_NOT_CONNECTED:
            case STATUS_POINT_NEED_LOGIN: {
                checkButton.setText(R.string.security_check_start_again);
                break;
            }

            default: {
                checkButton.setText(R.string.security_check_start);
                break;
            }
        }
    }

    private void showCheckingState() {
        checkButton.setEnabled(false);
        checkButton.setText(ResourceUtils.getString(R.string.security_checking));
    }

    /**
     * A null result shows the status -1 texts and rebinds the current items. Otherwise its score
     * and status are used and it is passed to this.result.copyFrom before the adapter is
     * refreshed. setItems ignores an empty item list.
     */
    public void applyResult(CheckResult result) {
        int score = 0;
        int status = -1;
        if (result != null) {
            score = result.score;
            status = result.status;
            this.result.copyFrom(result);
        }
        if (this.result != null) {
            detailAdapter.setItems(this.result.items);
        }
        updatePointText(status, score);
        updateStatusText(status, score);
        updateCheckButton(status, score);

    }

    /**
     * Copies weight, text and passed per item by index into the existing items, so the adapter keeps
     * the same objects; item status is not copied. result.items must be non-null, and
     * this.result.items needs at least as many entries. With an empty list, status, score and
     * failedCount stay unchanged.
     */
    public void mergeResult(CheckResult result) {
        int len = result.items.size();
        for (int i = 0; i < len; i++) {
            this.result.status = result.status;
            this.result.score = result.score;
            this.result.failedCount = result.failedCount;
            this.result.items.get(i).weight = result.items.get(i).weight;
            this.result.items.get(i).text = result.items.get(i).text;
            this.result.items.get(i).passed = result.items.get(i).passed;
        }
        // Steps are posted only after all values are merged, so each step runs against the merged
        // items.
        scheduleSteps();

    }

    /**
     * Builds a status -1 result with one waiting item (status 0, not passed, weight 0) per detail
     * text.
     */
    private CheckResult getDefaultCheckResult() {
        CheckResult result = new CheckResult();
        result.status = -1;
        result.items = new ArrayList<SecurityCheckItem>();
        for (int i = 0; i < SecurityCheckTask.detailTexts.length; i++) {
            final SecurityCheckItem item = new SecurityCheckItem();
            item.text = SecurityCheckTask.detailTexts[i];
            item.passed = false;
            item.weight = 0;
            item.status = 0;
            result.items.add(item);
        }
        return result;
    }

    /**
     * onCheckReset is fired from beginSteps, onScoreChanged from notifyStepDone and
     * onCheckFinished from notifyCheckFinished.
     */
    public static interface SecurityCheckListener {

        public void onScoreChanged(int score);

        public void onResultUpdated(CheckResult result);

        public boolean onCheckReset();

        public void onCheckFinished();
    }
}
