/*
 * Hosts a RegisterSuccessFragment in a single-container layout titled with the register string.
 * The launching intent's extras are forwarded as the fragment's arguments.
 */
package com.pelvevik.coolwifi.account;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.pelvevik.android.widget.actionbar.ActionBar;
import com.pelvevik.coolwifi.BaseActivity;
import com.pelvevik.coolwifi.R;

public class RegisterSuccessActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_single_fragment_container);

        ActionBar actionBar = (ActionBar) findViewById(R.id.title_bar);
        actionBar.setTitle(R.string.account_register);

        // Adds the fragment only on a fresh start. After recreation the fragment manager restores
        // the existing one, and adding again would stack a duplicate.
        if (savedInstanceState == null) {
            Fragment fragment = new RegisterSuccessFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment, "RegisterSuccessFragment")
                    .commit();
        }
    }

}
