/*
 * Handles the explore screen's shortcut buttons by view id. The market button opens
 * MarketActivity. The fortune-wheel button opens the turntable page in EnhancedBrowserActivity
 * when an account is logged in, and otherwise goes through the login helper. Any other id leaves
 * the intent null, and nothing is started.
 */
package com.pelvevik.coolwifi.explore;

import android.content.Intent;
import android.view.View;

import com.pelvevik.coolwifi.EnhancedBrowserActivity;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.WebBrowserActivity;
import com.pelvevik.coolwifi.account.AccountManager;
import com.pelvevik.coolwifi.account.AccountUtils;
import com.pelvevik.coolwifi.market.MarketActivity;
import com.pelvevik.coolwifi.util.ResourceUtils;

class ExploreButtonListener implements View.OnClickListener {
    final ExploreFragment owner;

    ExploreButtonListener(ExploreFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.market:
                // 微商城
                intent = new Intent(view.getContext(), MarketActivity.class);
                break;
            case R.id.fortune_wheel:
                // 我的转盘
                if (AccountManager.getInstance().isLoggedIn()) {
                    String title = ResourceUtils.getString(R.string.explore_title_fortune_wheel);
                    // The intent is built by WebBrowserActivity.createIntent with the title and
                    // the URL, then setClass points it at EnhancedBrowserActivity, keeping the
                    // same extras.
                    intent = WebBrowserActivity.createIntent(view.getContext(), title, ExploreFragment.TURNTABLE_URL, true);
                    intent.setClass(view.getContext(), EnhancedBrowserActivity.class);
                } else {
                    AccountUtils.createLoginIntent(owner.getActivity(), R.string.login_action_4_fortune_wheel);
                }
                break;
        }

        // An activity is started only by branches that built an intent.
        if (intent != null) {
            owner.startActivity(intent);
        }
    }
}
