/*
 * Hosts one commodity fragment under an action bar that shows the credit balance. The fragment is
 * MarketTabFragment2 when the commodity type extra is 0, otherwise a CommodityListFragment for
 * that type. Purchases go through a CommodityPurchaseHelper that receives trade results from the
 * EventBus handlers, and a successful credit trade lowers the stored credit and point balances. A
 * receiver for UserCredits.ACTION_CREDIT_CHANGED is registered with LocalBroadcastManager in
 * onCreate and removed in onDestroy, like the EventBus registration.
 */
package com.pelvevik.coolwifi.market;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;

import com.pelvevik.android.widget.actionbar.ActionBar;
import com.pelvevik.android.widget.actionbar.ActionBarItem;
import com.pelvevik.coolwifi.BaseActivity;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.account.TaskRuleManager;
import com.pelvevik.coolwifi.account.UserCredits;
import com.pelvevik.coolwifi.task.CreditTradeTask;
import com.pelvevik.coolwifi.task.TradeConfirmTask;

import de.greenrobot.event.EventBus;

public class RecommendedListActivity extends BaseActivity {

    public static final String EXTRA_COMMODITY_TYPE = "commodity_type";
    public static final String EXTRA_COMMODITY_NAME = "commodity_name";

    protected Fragment contentFragment;
    protected ActionBar actionBar;
    private int commodityType;
    private String commodityName;

    private int credits = 0;
    private int points = 0;

    private BroadcastReceiver balanceReceiver = new RecommendedAccountReceiver(this);

    private CommodityPurchaseHelper helper;
    ActionBarItem creditItem;

    /**
     * Returns the account's credit balance.
     */
    int showInvalidIdentityIfNeeded() {
        return UserCredits.getCredit();
    }

    int getPoints() {
        return UserCredits.getPoint();
    }

    CommodityPurchaseHelper getHelper() {
        return helper;
    }

    /**
     * A negative value leaves that balance untouched, so a purchase that would push credit below
     * zero is not stored. Fields and UserCredits are written together under the lock.
     */
    synchronized void updateBalance(int credit, int point) {
        if (credit >= 0) {
            credits = credit;
            UserCredits.setCredit(credits);
        }
        if (point >= 0) {
            points = point;
            UserCredits.setPoint(points);
        }
    }

    /**
     * Passes its argument straight to the helper's showLoading; does nothing before onCreate
     * creates the helper.
     */
    void selectTab(int type) {
        if (helper != null) {
            helper.showLoading(type);
        }
    }

    void refreshContent() {
        if (helper != null) {
            helper.dismissLoading();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setActivityAnimations(R.anim.activity_slide_in_from_right, R.anim.hold,
                R.anim.hold, R.anim.activity_slide_out_to_right);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_single_fragment_container);
        // Missing extras give type 0 and a null name.
        commodityType = getIntent().getIntExtra(EXTRA_COMMODITY_TYPE, 0);
        commodityName = getIntent().getStringExtra(EXTRA_COMMODITY_NAME);
        initActionBar();
        actionBar.setTitle(commodityName);
        if (commodityType == 0) {
            contentFragment = new MarketTabFragment2();
        } else {
            contentFragment = CommodityListFragment.newInstance(commodityType);
            contentFragment.setUserVisibleHint(true);
        }
        if (contentFragment == null) {
            finish();
            return;
        }

        // After a restore, the fragment manager already holds the earlier fragment. It is kept and
        // the one built above is dropped, so no second fragment is added to the container.
        Fragment restored = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (restored != null) {
            contentFragment = restored;
        } else {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, contentFragment)
                    .commitAllowingStateLoss();
        }

        LocalBroadcastManager.getInstance(this).registerReceiver(
                balanceReceiver, new IntentFilter(UserCredits.ACTION_CREDIT_CHANGED));

        helper = new CommodityPurchaseHelper(this);
        helper = new CommodityPurchaseHelper(this);
        helper.setLoadingCancelListener(new RecommendedCancelListener(this));
        // Balances start from the values stored in UserCredits.
        credits = UserCredits.getCredit();
        points = UserCredits.getPoint();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (helper != null) {
            helper.resumeCallbacks();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (helper != null) {
            helper.suppressCallbacks();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to both the hosted fragment and the helper.
        if (contentFragment != null) {
            contentFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (helper != null) {
            helper.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onEventMainThread(CreditTradeTask.CreditTradeResult result) {
        // Code 0 counts as success. For example, credit 500 and a price of 120 store 380, while
        // credit 100 and a price of 150 give -50, which updateBalance ignores. The helper gets the
        // result whatever the code.
        if (result.code == 0) {
            if (result.order != null && result.order.commodity != null) {
                updateBalance(
                        showInvalidIdentityIfNeeded() - result.order.commodity.getPrice(),
                        getPoints() - result.order.commodity.getPoint());
            }
        }
        if (helper != null) {
            helper.onBuyResult(result);
        }
    }

    public void onEventMainThread(TradeConfirmTask.TradeConfirmResult result) {
        if (helper != null) {
            helper.onBuyResult(result);
        }
    }

    protected void initActionBar() {
        actionBar = (ActionBar) findViewById(R.id.title_bar);

        // The item text is the credit at creation time, formatted by
        // TaskRuleManager.formatCashPlain.
        final String creditText = TaskRuleManager.formatCashPlain(
                UserCredits.getCredit());
        creditItem = new ActionBarItem(this, 0,
                creditText, R.drawable.ic_actionbar_credit);
        creditItem.setStyle(ActionBar.ItemType.ICON_TEXT);
        actionBar.addItem(creditItem);

        actionBar.setOnItemClickListener(new RecommendedCreditListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each unregister has its own try, so a failure in one still lets the other run, along
        // with helper.release.
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(balanceReceiver);
        } catch (Throwable ignore) {}
        try {
            EventBus.getDefault().unregister(this);
        } catch (Throwable ignore) {}
        if (helper != null) {
            helper.release();
        }
    }
}
