/*
 * Shows an award prompt and lets the user share to earn the award, then shows the credited amount.
 * setCountToAward chooses between a count title with the share buttons hidden and a get title with
 * them shown; the buttons live in a ViewStub inflated only when first needed. A share click goes
 * through a ShareHelper. The outcome arrives as an AwardEvent on the main thread through EventBus,
 * so register and unregister must bracket the time the view should react. A successful event
 * resets AwardState and inflates a result zone showing the credit.
 */
package com.pelvevik.coolwifi.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.account.AccountManager;
import com.pelvevik.coolwifi.event.award.AwardEvent;
import com.pelvevik.coolwifi.share.Medal;
import com.pelvevik.coolwifi.share.ShareHelper;
import com.pelvevik.coolwifi.share.ShareTracker;
import com.pelvevik.coolwifi.util.ResourceUtils;
import com.pelvevik.coolwifi.wifi.award.AwardState;

import de.greenrobot.event.EventBus;

public class AwardView extends LinearLayout {

    private TextView textView;
    private View shareZone;
    private View resultZone;

    private ShareHelper shareHelper;

    /**
     * The display name is fetched once, at construction, with the argument 10. Later account
     * changes do not update this label.
     */
    private final String userLabel = AccountManager.getInstance().
        getDisplayName(10);

    public AwardView(Context context) {
        super(context);
    }

    public AwardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public AwardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        textView = (TextView) findViewById(R.id.award_text);
    }

    /**
     * Only acts when the context is an Activity; otherwise the click is dropped. On the first call
     * the helper is created and medal type 3 is recorded as shown and shared, then bound. Later
     * calls reuse the helper and only pass the new share type.
     */
    final void startShare(int type) {
        if (getContext() instanceof Activity) {
            if (shareHelper == null) {
                shareHelper = new ShareHelper((Activity) getContext());
                Medal medal = Medal.forType(3);
                ShareTracker.recordShow(medal);
                ShareTracker.recordShare(medal);
                shareHelper.setMedal(medal);
                shareHelper.setListener(new AwardShareCallback(this));
            }
            shareHelper.share(type);
        }
    }

    public void onEventMainThread(AwardEvent event) {
        // Only events of type 3, the same type as the medal in startShare, are handled. A failure
        // shows a toast and calls setCountToAward(0), which restores the title with the share
        // buttons visible.
        if (event.type == 3) {
            if (event.success) {
                AwardState.reset();
                showResult(event.count);
            } else {
                ResourceUtils.showToast(getContext(), R.string.award_get_fail);
                setCountToAward(0);
            }
        }
    }

    public void register() {
        EventBus.getDefault().register(this);
    }

    /**
     * Any error from unregistering is swallowed, so this call does not throw even when the view
     * was never registered.
     */
    public void unregister() {
        try {
            EventBus.getDefault().unregister(this);
        } catch (Throwable t) {
            //Ignore
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (shareHelper != null) {
            shareHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void setText(CharSequence text) {
        if (textView != null) {
            textView.setText(text);
        }
    }

    private void setText(int textId) {
        if (textView != null) {
            textView.setText(textId);
        }
    }

    /**
     * The stub is inflated only when buttons are first asked to be visible; a request to hide them
     * before that does nothing. Showing the buttons also hides an existing result zone.
     */
    private void setShareButtonsVisible(boolean visible) {
        if (shareZone == null && visible) {
            // A ViewStub can be inflated only once, so the result is kept in shareZone and the
            // stub is not looked up again.
            shareZone = ((ViewStub) findViewById(R.id.share_zone)).inflate();
            ShareButtonClickListener listener = new ShareButtonClickListener(this);
            shareZone.findViewById(R.id.wx_circle).setOnClickListener(listener);
            shareZone.findViewById(R.id.qzone).setOnClickListener(listener);
        }

        if (shareZone != null) {
            shareZone.setVisibility(visible ? VISIBLE : GONE);
        }

        if (visible && resultZone != null) {
            resultZone.setVisibility(GONE);
        }
    }

    /**
     * For example, a count of 5 formats award_count_title with 5 and the user label and hides the
     * buttons. A count of 0 or below shows award_get_title with the buttons.
     */
    public void setCountToAward(int count) {
        if (count > 0) {
            setText(ResourceUtils.getFormattedString(R.string.award_count_title,
                    count, userLabel));
            setShareButtonsVisible(false);
        } else {
            setText(ResourceUtils.getFormattedString(R.string.award_get_title, userLabel));
            setShareButtonsVisible(true);
        }
    }

    /**
     * The hint uses AwardState.awardCount rather than the count argument; in the event handler it
     * is read after AwardState.reset().
     */
    private void showResult(int count) {
        setShareButtonsVisible(false);

        setText(R.string.award_got);

        if (resultZone == null) {
            resultZone = ((ViewStub) findViewById(R.id.result_zone)).inflate();
        }
        resultZone.setVisibility(VISIBLE);
        ((TextView) resultZone.findViewById(R.id.award_credit)).setText(
                AccountManager.formatCredit(count));

        ((TextView) resultZone.findViewById(R.id.award_hint)).setText(
                ResourceUtils.getFormattedString(R.string.award_hint,
                        AwardState.awardCount, userLabel));
    }

}
