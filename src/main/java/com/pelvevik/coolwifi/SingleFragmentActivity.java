/*
 * Base for activities that host one fragment of type T in R.id.fragment_container, under a title
 * bar showing the activity title. Subclasses supply the fragment through createFragment.
 */
package com.pelvevik.coolwifi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.pelvevik.android.widget.actionbar.ActionBar;

public abstract class SingleFragmentActivity<T extends Fragment> extends BaseActivity {
	protected T fragment;
	public ActionBar actionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setActivityAnimations(R.anim.activity_slide_in_from_right, R.anim.hold,
				  R.anim.hold, R.anim.activity_slide_out_to_right);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_with_single_fragment_container);
        actionBar = (ActionBar) findViewById(R.id.title_bar);
        updateTitle();

        fragment = createFragment();
        @SuppressWarnings("unchecked")
        T restored = (T) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // createFragment runs even when a fragment was restored; a null return finishes the
        // activity, and a restored fragment replaces the new instance so it is not added twice.
        if (fragment == null) {
            finish();
        } else if (restored != null) {
            fragment = restored;
        } else {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, fragment)
                    .commitAllowingStateLoss();
        }
	}

	protected void updateTitle() {
        actionBar.setTitle(getTitle());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of requests started by the activity are forwarded so they reach the fragment as well.
        if (fragment != null && (requestCode & 0xffff0000) == 0) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    protected abstract T createFragment();
}
