/*
 * Tab screen for the credit wall that creates its fragment through
 * CreditWallTabFragment.newInstance. It passes along the launching intent's
 * "key_tab_flag_to_select" extra, which is null when the extra is absent.
 */
package com.pelvevik.coolwifi.creditwall;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.pelvevik.coolwifi.explore.ExploreActivityWithCreditAction;

public class CreditWallTabActivity extends ExploreActivityWithCreditAction {
    @Override
    protected Fragment createFragment() {
        return createTabFragment();
    }

    protected CreditWallTabFragment createTabFragment() {
        Intent i = getIntent();
        String arg = i.getStringExtra("key_tab_flag_to_select");
        return CreditWallTabFragment.newInstance(arg);
    }
}
