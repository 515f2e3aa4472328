/*
 * Shows the invite screen in a single-fragment host, built only for a logged-in user.
 */
package com.pelvevik.coolwifi;

import android.support.v4.app.Fragment;

import com.pelvevik.android.widget.actionbar.ActionBar;
import com.pelvevik.coolwifi.account.AccountManager;
import com.pelvevik.coolwifi.account.MyInviteFragment;

public class MyInviteActivity extends SingleFragmentActivity {
  @Override
  protected Fragment createFragment() {
    return showInvalidIdentityIfNeeded();
  }

  /**
   * Returns null when no account is logged in; otherwise returns a new MyInviteFragment.
   */
  protected MyInviteFragment showInvalidIdentityIfNeeded() {
    AccountManager manager = AccountManager.getInstance();
    if (!manager.isLoggedIn()) {
      return null;
    }
    return MyInviteFragment.newInstance();
  }

  public ActionBar getActionBarCompat() {
    return actionBar;
  }
}
