/*
 * Base activity holding one fragment that adds a credit button to its action bar and keeps its
 * text current. updateTitle builds the button from the stored credit. onCreate registers a
 * CreditReceiver for local credit-change broadcasts, and onDestroy unregisters it. The receiver
 * and CreditShowListener reach back into creditItem and actionBar.
 */
package com.pelvevik.coolwifi.explore;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;

import com.pelvevik.android.widget.actionbar.ActionBar;
import com.pelvevik.android.widget.actionbar.ActionBarItem;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.SingleFragmentActivity;
import com.pelvevik.coolwifi.account.TaskRuleManager;
import com.pelvevik.coolwifi.account.UserCredits;

/**
 * 抽象一个带有积分按钮的基本界面。
 *
 * @param <T> 具体的 Fragment 类型
 */
public abstract class ExploreActivityWithCreditAction<T extends Fragment> extends
        SingleFragmentActivity<T> {
    /**
     * Null until updateTitle runs; CreditReceiver checks this before updating the title.
     */
    ActionBarItem creditItem;
    private BroadcastReceiver creditReceiver = new CreditReceiver(this);

    @Override
    protected void updateTitle() {
        super.updateTitle();

        // Text is computed once here; later changes arrive through CreditReceiver.
        String cashText = TaskRuleManager.formatCashPlain(UserCredits.getCredit());
        creditItem = new ActionBarItem(this,
                0, cashText, R.drawable.ic_actionbar_credit);
        creditItem.setStyle(ActionBar.ItemType.ICON_TEXT);
        actionBar.addItem(creditItem);

        // The listener is set on the whole bar, so any item click opens the credit screen.
        actionBar.setOnItemClickListener(new CreditShowListener(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LocalBroadcastManager.getInstance(this).registerReceiver(creditReceiver,
                new IntentFilter(UserCredits.ACTION_CREDIT_CHANGED));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Errors from unregistering are swallowed so a failed unregister does not interrupt
        // destruction.
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(creditReceiver);
        } catch (Throwable ignored) {
        }
    }

}
