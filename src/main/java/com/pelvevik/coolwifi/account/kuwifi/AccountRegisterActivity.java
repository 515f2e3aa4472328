/*
 * Hosts registration in a single fragment container, with a login item in the action bar. The
 * RegisterFragment gets an optional prefilled account from the "account_name" extra and a listener
 * bound to the action bar and its login item.
 */
package com.pelvevik.coolwifi.account.kuwifi;

import android.os.Bundle;

import com.pelvevik.android.widget.actionbar.ActionBar;
import com.pelvevik.android.widget.actionbar.ActionBarItem;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.account.kuwifi.forgetpwd.RegisterFragment;

public class AccountRegisterActivity extends BaseAccountActivity {

    private static final String FRAGMENT_TAG = "BaseAccountFragment";

    private static final int LOGIN_MENU_ID = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setActivityAnimations(R.anim.activity_slide_in_from_right, R.anim.hold, R.anim.hold,
                R.anim.activity_slide_out_to_right);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_single_fragment_container);

        ActionBar actionBar = (ActionBar) findViewById(R.id.title_bar);
        actionBar.setTitle(R.string.account_register);
        final ActionBarItem loginItem = new ActionBarItem(this, LOGIN_MENU_ID, R.string.account_login);
        actionBar.addItem(loginItem);
        actionBar.setOnItemClickListener(new AccountRegisterDialogListener(this));
        // The fragment is looked up first so that, after a restore, the copy re-created by the
        // fragment manager still gets a listener. A re-created fragment is a new object without
        // the listener set earlier.
        RegisterFragment fragment = (RegisterFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        // On a fresh start a new fragment replaces the lookup result. getIntent is checked for
        // null before the extra is read, and a missing extra passes null.
        if (savedInstanceState == null) {
            fragment = RegisterFragment.newInstance(
                    getIntent() != null ? getIntent().getCharSequenceExtra("account_name") : null);
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment, FRAGMENT_TAG).commit();
        }
        // The listener receives the action bar and the login item, so it can act on that menu
        // entry. A restored screen whose form was replaced by the success page has no form left.
        if (fragment != null) {
            fragment.setRegisterListener(new AccountRegisterMenuListener(this, actionBar, loginItem));
        }
    }
}
