/*
 * Shows the forgot-password flow in a single fragment container. It sets the title bar's title and
 * back handler, then adds a ForgetPwdFragment built from the optional "account_name" extra.
 */
package com.pelvevik.coolwifi.account.kuwifi;

import android.os.Bundle;

import com.pelvevik.android.widget.actionbar.ActionBar;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.account.kuwifi.forgetpwd.ForgetPwdFragment;

public class ResetPasswordActivity extends BaseAccountActivity {
    private static final String TAG = "BaseAccountFragment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setActivityAnimations(
                R.anim.activity_slide_in_from_right,
                R.anim.hold,
                R.anim.hold,
                R.anim.activity_slide_out_to_right
        );

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_single_fragment_container);
        ActionBar actionBar = (ActionBar) findViewById(R.id.title_bar);
        actionBar.setTitle(R.string.account_forget_pwd_title);
        actionBar.setBackOnClickListener(new ResetPasswordBackListener(this));
        // Only on a fresh start. After recreation the fragment manager restores the fragment
        // itself, and adding another would stack a duplicate in the container.
        if (savedInstanceState == null) {
            // The extra may be null, since AccountLoginClickListener sends null when the account
            // text is not a phone number.
            ForgetPwdFragment fragment = ForgetPwdFragment.newInstance(getIntent().getCharSequenceExtra("account_name"));
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment, TAG).commit();
        }
    }
}
