/*
 * Drives the check view's animation on its looper. Its messages refresh the detail list, scroll
 * it, reset the point text, and count the shown points up one per tick toward the weight total the
 * steps have reached. Finish and reset both clear the two counters, and finishing also returns
 * stepIndex to 0 so the next check starts from zero.
 */
package com.pelvevik.coolwifi.securitycheck;

import android.os.Handler;
import android.os.Message;

import com.pelvevik.android.util.DisplayUtils;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.util.ResourceUtils;

class SecurityCheckHandler extends Handler {
    private static final int MSG_COUNTING_POINT = 0;
    private static final int MSG_FINISH_CHECK = 1;
    private static final int MSG_RESET_CHECK = 2;
    private static final int MSG_REFRESH_DETAIL = 3;
    private static final int MSG_REFRESH_STICKER = 4;
    
    final SecurityCheckView view;
    
    /**开始检测计时*/
    private int elapsedMs = 0;
    /**已经显示的分数*/
    private int shownCount = 0;
    
    SecurityCheckHandler(SecurityCheckView view) {
        this.view = view;
    }
    
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
        case MSG_COUNTING_POINT:
            // The loop reschedules itself only while elapsedMs is at or below currentScore.
            // Reaching 10000 ends counting and applies the result as if finished.
            if (elapsedMs >= 10000) {
                removeMessages(MSG_COUNTING_POINT);
                resetCounters();
                view.showIdleState();
                view.resultSet = true;
                
                if (view.listener != null) {
                    view.listener.onResultUpdated(view.result);
                }
                view.applyResult(view.result);
                
                view.stepIndex = 0;
            } else {
                if (elapsedMs <= view.currentScore) {
                    elapsedMs += 100;
                                        
                    // Points are counted only for a passing check. Each tick shows one more point
                    // until stepIndex is reached, so a stepIndex of 60 takes 60 ticks, about three
                    // seconds at 50 ms each.
                    if (view.result.status == SecurityCheckManager.RESULT_PASS && shownCount < view.stepIndex) {
		                shownCount++;
		                view.pointText.setText(String.valueOf(shownCount) + SecurityCheckView.POINT_TEXT);
                        view.sweep(shownCount);
	                }
                    
                    sendEmptyMessageDelayed(MSG_COUNTING_POINT, 50L);
                }
            }
            break;
        case MSG_FINISH_CHECK:
            // Pending count ticks are removed first, so a late tick cannot overwrite the final
            // result.
            removeMessages(MSG_COUNTING_POINT);
            resetCounters();
            view.showIdleState();
            view.applyResult(view.result);
            
            view.notifyCheckFinished();
            
            view.stepIndex = 0;
            break;
        case MSG_RESET_CHECK:
            resetCounters();
            view.pointText.setText("0" + SecurityCheckView.POINT_TEXT);
            break;
        case MSG_REFRESH_DETAIL:
            view.detailAdapter.notifyDataSetChanged();
            break;
            
        case MSG_REFRESH_STICKER:
            // Scrolls 32 dp only while the last row is not yet visible, which keeps the newest
            // step in view.
            if (view.detailList.getLastVisiblePosition() != view.detailAdapter.getCount() - 1) {
                view.detailList.smoothScrollBy(DisplayUtils.dp2px(view.getContext(), 32.0F), 100);
            }
            view.detailAdapter.notifyDataSetChanged();
            
            // An arg1 of 1 replaces the point text with a not-connected or needs-login message.
            // Other statuses leave the text unchanged.
            if (msg.arg1 == 1) {
                switch (view.result.status) {
                case SecurityCheckManager.RESULT_NOT_CONNECTED:
                    view.pointText.setText(ResourceUtils.getString(R.string.security_check_point_not_connected));
                    break;
                case SecurityCheckManager.RESULT_NEED_LOGIN:
                    view.pointText.setText(ResourceUtils.getString(R.string.security_check_point_need_login));
                    break;
                }
            }
            break;
        default:
        }
    }

    private void resetCounters() {
        elapsedMs = 0;
        shownCount = 0;
    }
}
