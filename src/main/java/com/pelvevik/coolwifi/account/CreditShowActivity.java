/*
 * Shows the user's credit screen: a cash balance, a tabbed web fragment bound to the title bar,
 * and sharing. A logged-out user is sent to login and the activity finishes. Otherwise it
 * registers on the event bus and wires the views. The balance is re-read from UserCredits on every
 * resume and after each share result of type 2, then converted by centsToYuan for display. Sharing
 * creates one ShareManager on demand; it also receives activity results and is released on
 * destroy.
 */
package com.pelvevik.coolwifi.account;

import android.content.Intent;
import android.os.Bundle;

import com.pelvevik.android.widget.actionbar.ActionBar;
import com.pelvevik.coolwifi.BaseActivity;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.share.ShareContent;
import com.pelvevik.coolwifi.share.ShareHelper;
import com.pelvevik.coolwifi.share.ShareManager;
import com.pelvevik.coolwifi.task.SocialShareTask;

/**
 * 用户信用页面Activity。
 */
public class CreditShowActivity extends BaseActivity {

    CreditSlidingTabFragment slidingTabFragment;

    private ActionBar actionBar;

    private CreditCashView cashView;

    private int cashBalance = 0;

    private ShareManager shareHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setActivityAnimations(
                R.anim.activity_slide_in_from_right,
                R.anim.hold,
                R.anim.hold,
                R.anim.activity_slide_out_to_right);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_show);
        // In the logged-out branch no views or fragment are bound and the bus is not registered,
        // so later callbacks must tolerate a null cashView and shareHelper.
        if (!AccountManager.getInstance().isLoggedIn()) {
            AccountUtils.createLoginIntent(this, R.string.login_action_4_credit);
            finish();
        } else {
            actionBar = (ActionBar) findViewById(R.id.title_bar);
            actionBar.setTitle(R.string.credit_name);
            cashView = (CreditCashView) findViewById(R.id.credit);
            cashView.setOnClickListener(new CreditShowClickListener(this));
            de.greenrobot.event.EventBus.getDefault().register(this);
            slidingTabFragment = (CreditSlidingTabFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.fragment_credit_sliding_tab);
            slidingTabFragment.bindActionBar(actionBar);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        cashBalance = UserCredits.getCredit();
        refreshCash();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results are forwarded to the share manager only while it exists.
        if (shareHelper != null) {
            shareHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Builds share content for channel type 2, appends the device and account ids, and adds the
     * URL to the end of the text before opening the channel dialog.
     */
    final void showInvalidIdentityIfNeeded() {
        final int type = 2;
        ShareContent content = ShareContent.loadChannelContent(type);
        ShareHelper.appendDeviceId(content);
        ShareHelper.appendAccountId(content);
        String text = content.getContent();
        text = text + content.getUrl();
        content.setContent(text);
        startShare(content);
    }

    private void refreshCash() {
        if (cashView != null) {
            // cashBalance holds cents; it is converted only for display, and the stored value
            // stays in cents.
            final float number = TaskRuleManager.centsToYuan(cashBalance);
            cashView.setCash(number);
        }
    }

    public void onEventMainThread(SocialShareTask.SocialShareResult result) {
        // Only type 2 results are handled, the same number used here for the share content and
        // request code. The failure flag is reset before the toast, and the balance is re-read.
        if (result.type == 2) {
            if (shareHelper != null) {
                shareHelper.resetFailureReported();
            }
            result.showToast(this);
            cashBalance = UserCredits.getCredit();
            refreshCash();
        }
    }

    private void startShare(ShareContent shareContent) {
        // The manager is created once with request code 2 and its callback, then reused for later
        // shares.
        if (shareHelper == null) {
            shareHelper = new ShareManager(this, true);
            shareHelper.setRequestCode(2);
            shareHelper.setCallback(new CreditShareListener(this));
        }
        shareHelper.showDefaultChannelDialog(shareContent);
    }

    private void releaseShareHelper() {
        if (shareHelper != null) {
            shareHelper.dismissAll();
            shareHelper = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Guarded because the logged-out path never registered.
            de.greenrobot.event.EventBus.getDefault().unregister(this);
        } catch (Throwable ignored) {
        }
        releaseShareHelper();
    }

}
