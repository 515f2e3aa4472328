/*
 * Hosts the check-in page in the enhanced browser and reacts to check-in results posted on the
 * event bus. On SUCCESS it stops further delivery of the event and posts a CheckInDelayedTask with
 * the earned points to the UI thread. On CHECKED_IN it posts a CheckInRefreshTask. showErrorView
 * shows a toast window over the web view with the formatted points and schedules a
 * CheckInProgressTask 500 ms later. removeErrorView calls the page's checkin.checkinStatus script
 * with status 1. The toast window is dismissed and dropped on destroy.
 */
package com.pelvevik.coolwifi.account;

import org.json.JSONObject;

import com.pelvevik.coolwifi.EnhancedBrowserActivity;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.net.js.JSHelper;
import com.pelvevik.coolwifi.task.CheckInJob;
import com.pelvevik.coolwifi.ui.CheckinToastWindow;

/**
 * 签到Activity。
 */
public class CheckInActivity extends EnhancedBrowserActivity {

    CheckinToastWindow checkInDialog;

    @Override
    protected void initLayout() {
        super.initLayout();
        // Priority 1 delivers the result here ahead of lower-priority subscribers, so this
        // activity can cancel its delivery.
        de.greenrobot.event.EventBus.getDefault().register(this, 1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            de.greenrobot.event.EventBus.getDefault().unregister(this);
        } catch (Throwable ignored) {
        }
        parseIntentUrl();
    }

    /**
     * cancelEventDelivery is allowed only from a posting-thread handler, which is why this is
     * onEvent and UI work goes through runOnUiThread.
     */
    public void onEvent(CheckInJob.CheckInResult result) {
        switch (result.status) {
            case SUCCESS:
                de.greenrobot.event.EventBus.getDefault().cancelEventDelivery(result);
                final int point = result.point;
                runOnUiThread(new CheckInDelayedTask(this, point));
                break;
            case CHECKED_IN:
                runOnUiThread(new CheckInRefreshTask(this));
                break;
        }
    }

    void showErrorView(int point) {
        // The window is created on first use and needs the web view as its anchor; with no web
        // view, nothing is shown.
        if (checkInDialog == null) {
            if (webView == null) {
                return;
            } else {
                checkInDialog = new CheckinToastWindow(webView);
            }
        }
        final String content = getString(R.string.check_in_success_tip,
                TaskRuleManager.formatPoint(point));
        checkInDialog.setText(content);
        checkInDialog.show();
        handler.postDelayed(new CheckInProgressTask(this), 500L);
    }

    private void parseIntentUrl() {
        if (checkInDialog != null) {
            checkInDialog.dismiss();
            checkInDialog = null;
        }
    }

    final void removeErrorView() {
        if (webView != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("status", 1);
                final String fullMethodName =
                        JSHelper.qualifiedName("checkin", "checkinStatus");
                final String script = fullMethodName + "(" + jsonObject.toString() + ");";
                JSHelper.runScript(webView, script);
            } catch (Throwable ignored) {
            }
        }
    }
}
