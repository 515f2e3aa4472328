/*
 * Runs the market screen: a title bar with an item that shows the user's credit formatted as cash,
 * and a sliding-tab fragment looked up from the layout. Credit-change broadcasts are received
 * through the local broadcast manager from onCreate until onDestroy. Activity results are passed
 * on to the tab fragment.
 */
package com.pelvevik.coolwifi.market;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.pelvevik.android.widget.actionbar.ActionBar;
import com.pelvevik.android.widget.actionbar.ActionBarItem;
import com.pelvevik.coolwifi.BaseActivity;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.account.TaskRuleManager;
import com.pelvevik.coolwifi.account.UserCredits;

public class MarketActivity extends BaseActivity {

    private static final boolean DEBUG = false;
    private static final String TAG = "MarketActivity";

    ActionBar actionBar;
    ActionBarItem creditItem;
    private MarketTabFragment tabFragment;

    private BroadcastReceiver receiver = new AccountChangeReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setActivityAnimations(R.anim.activity_slide_in_from_right, R.anim.hold, R.anim.hold,
                R.anim.activity_slide_out_to_right);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market);
        // The receiver holds this activity and stays registered for the activity's whole life;
        // onDestroy removes it.
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(receiver, new IntentFilter(UserCredits.ACTION_CREDIT_CHANGED));

        actionBar = (ActionBar) findViewById(R.id.title_bar);
        actionBar.setTitle(R.string.activity_market);

        // The credit is read once here, when the activity is created.
        String creditText = TaskRuleManager.formatCashPlain(UserCredits.getCredit());
        creditItem = new ActionBarItem(this, 0, creditText, R.drawable.ic_actionbar_credit);
        creditItem.setStyle(ActionBar.ItemType.ICON_TEXT);
        actionBar.addItem(creditItem);

        actionBar.setOnItemClickListener(new OpenCreditListener(this));

        // This may be null if the layout holds no fragment with that id, which is why
        // onActivityResult checks for null.
        tabFragment = (MarketTabFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_market_sliding_tab);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The unregister call is wrapped so that a failure here cannot break teardown after
        // super.onDestroy has already run.
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        } catch (Throwable t) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the tab fragment, which hands it to its current page and to its
        // purchase helper.
        if (tabFragment != null) {
            tabFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
