/*
 * Account-info editing screen that requires a logged-in user; otherwise it starts the login flow
 * and finishes. It hosts one UserInfoEditFragment under a fixed tag and reuses an existing one
 * after recreation. The action bar gets a back button and a settings item. Both the hardware back
 * key and the action bar back button reach onKeyUp, which lets the fragment decide what back does.
 */
package com.pelvevik.coolwifi.account;

import android.os.Bundle;
import android.view.KeyEvent;

import com.pelvevik.android.widget.actionbar.ActionBar;
import com.pelvevik.android.widget.actionbar.ActionBarItem;
import com.pelvevik.coolwifi.BaseActivity;
import com.pelvevik.coolwifi.R;

public class UserInfoEditActivity extends BaseActivity {

    /**
     * Must equal the id that SettingsMenuListener checks for opening account settings.
     */
    private static final int SETTINGS_MENU_ID = 1;
    private UserInfoEditFragment editFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setGlobalAnimations(R.anim.activity_slide_in_from_right, R.anim.hold,
                R.anim.hold, R.anim.activity_slide_out_to_right);
        super.onCreate(savedInstanceState);

        // The return after finish skips layout and fragment setup. editFragment then stays null,
        // so onKeyUp falls back to the superclass.
        if (!AccountManager.getInstance().isLoggedIn()) {
            AccountUtils.createLoginIntent(this, R.string.login_action_4_edit);
            finish();
            return;
        }
        setContentView(R.layout.activity_with_single_fragment_container);
        setupActionBar();

        // The tag lookup finds the fragment the manager restored after recreation, which prevents
        // adding a second copy.
        editFragment = (UserInfoEditFragment) getSupportFragmentManager().findFragmentByTag("UserInfoPart4EditFragment");
        if (editFragment == null) {
            editFragment = new UserInfoEditFragment();

            // commitAllowingStateLoss lets the add go ahead even after state has been saved, but
            // such an add is not kept in that saved state.
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, editFragment,
                    "UserInfoPart4EditFragment").commitAllowingStateLoss();
        }
    }

    // key event handler
    // ---------------------------------------------------------------------------------------------

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // For back, the fragment's return value is the whole answer; the superclass is not
        // consulted.
        if (keyCode == KeyEvent.KEYCODE_BACK && editFragment != null) {
            return editFragment.handleBackKey(keyCode, event);
        }
        return super.onKeyUp(keyCode, event);
    }

    // private methods
    // ----------------------------------------------------------------------------------------------

    private void setupActionBar() {
        ActionBar actionBar = (ActionBar) findViewById(R.id.title_bar);
        actionBar.setTitle(R.string.account_modify_account_info);
        actionBar.setBackOnClickListener(new BackClickListener(this));

        ActionBarItem settingsMenu = new ActionBarItem(this, SETTINGS_MENU_ID, R.string.account_settings_menu);
        actionBar.addItem(settingsMenu);
        actionBar.setOnItemClickListener(new SettingsMenuListener(this));
    }

}
