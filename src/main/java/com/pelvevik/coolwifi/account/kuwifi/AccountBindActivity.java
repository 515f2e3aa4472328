/*
 * Hosts the account-binding screen in a single fragment container. The boolean extra
 * EXTRA_BIND_CHANGE picks the title and is passed on to BindAccountFragment, which holds the form.
 */
package com.pelvevik.coolwifi.account.kuwifi;

import android.os.Bundle;

import com.pelvevik.android.widget.actionbar.ActionBar;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.account.kuwifi.forgetpwd.BindAccountFragment;

public class AccountBindActivity extends BaseAccountActivity {

    public static final String EXTRA_BIND_CHANGE = "key_bind_change";

    private static final String FRAGMENT_TAG = "BaseAccountFragment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setActivityAnimations(R.anim.activity_slide_in_from_right, R.anim.hold, R.anim.hold,
                R.anim.activity_slide_out_to_right);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_single_fragment_container);

        // Defaults to false, so a caller that omits the extra gets the first-time bind title.
        final boolean isChange = getIntent().getBooleanExtra(EXTRA_BIND_CHANGE, false);

        final ActionBar actionBar = (ActionBar) findViewById(R.id.title_bar);
        actionBar.setTitle(isChange ? R.string.account_change_bind : R.string.account_settings_bind);
        actionBar.setBackOnClickListener(new AccountBindCloseListener(this));

        // The fragment is added only on a fresh start. After a restore, the fragment manager
        // re-creates it under FRAGMENT_TAG, so adding it again would stack a second copy.
        if (savedInstanceState == null) {
            final BindAccountFragment fragment = BindAccountFragment.newInstance(isChange);
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment, FRAGMENT_TAG).commit();
        }
    }

}
