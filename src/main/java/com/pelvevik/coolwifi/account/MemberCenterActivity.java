/*
 * Shows the member center. It reads points, upgrade threshold and level from UserCredits into a
 * MemberCenterView, then binds the title bar to the tabbed web fragment when the layout provides
 * it.
 */
package com.pelvevik.coolwifi.account;

import android.os.Bundle;

import com.pelvevik.android.widget.actionbar.ActionBar;
import com.pelvevik.coolwifi.BaseActivity;
import com.pelvevik.coolwifi.R;

/**
 * 会员中心页面。
 */
public class MemberCenterActivity extends BaseActivity {

    private MemberCenterSlidingTabFragment slidingTabFragment;

    private ActionBar actionBar;

    private MemberCenterView memberCenterView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setActivityAnimations(
                R.anim.activity_slide_in_from_right,
                R.anim.hold,
                R.anim.hold,
                R.anim.activity_slide_out_to_right);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_center);
        actionBar = (ActionBar) findViewById(R.id.title_bar);
        actionBar.setTitle(R.string.member_center_title);
        memberCenterView = (MemberCenterView) findViewById(R.id.member_center_view);
        // Must run after setContentView and the view lookup, since it writes into
        // memberCenterView.
        showInvalidIdentityIfNeeded();
        slidingTabFragment = (MemberCenterSlidingTabFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fragment_member_center_sliding_tab);
        if (slidingTabFragment != null) {
            slidingTabFragment.bindActionBar(actionBar);
        }
    }

    private void showInvalidIdentityIfNeeded() {
        // engineOil：发动机油
        final int engineOil = UserCredits.getPoint();
        final int upgradePoint = UserCredits.getUpgradePoint();
        // With no upgrade threshold (zero or less), the maximum falls back to the current points,
        // so the bar reads full and 0 points remain. For example, 300 points with threshold 500
        // give 200 to go and the detail 300/500; threshold 0 gives 0 and 300/300.
        final int maxEngineOil = upgradePoint > 0 ? upgradePoint : engineOil;
        memberCenterView.setEngineOil(engineOil);
        memberCenterView.setLevel(UserCredits.getLevel(engineOil));
        memberCenterView.setUpgradePoint((maxEngineOil - engineOil));
        memberCenterView.setEngineOilProgress(engineOil, maxEngineOil);
        String engineProgress = engineOil + "/" + maxEngineOil;
        memberCenterView.setEngineOilDetail(engineProgress);
    }

}
