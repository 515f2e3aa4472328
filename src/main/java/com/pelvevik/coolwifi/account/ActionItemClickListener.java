/*
 * Handles action bar clicks for MyInviteFragment by reloading whichever tab is showing. Only item
 * id -1, the id MyInviteFragment gives its refresh item, does anything. It reads the pager's
 * current index, asks the pager adapter for that page's fragment, and calls reload on it if it is
 * an invite list or a web page.
 */
package com.pelvevik.coolwifi.account;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.pelvevik.android.widget.menu.MenuItem2;
import com.pelvevik.coolwifi.ui.slidingtab.WebPageFragment;

class ActionItemClickListener implements MenuItem2.OnMenuItemClickListener {

    final MyInviteFragment fragment;

    ActionItemClickListener(MyInviteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMenuItemClick(MenuItem2 item) {
        final int itemId = item.getId();
        switch (itemId) {
            // 刷新
            case -1:
                // The pager can be null when the host fragment has no view yet, so the click is
                // then ignored.
                final ViewPager pager = fragment.getPager();
                if (pager != null) {
                    final int currentItem = pager.getCurrentItem();
                    // getFragmentAt goes through the adapter's getItem, which returns the cached
                    // page fragment if it is still alive.
                    final Fragment pageFragment = fragment.pagerAdapter.getFragmentAt(currentItem);
                    if (pageFragment != null) {
                        if (pageFragment instanceof InviteListFragment) {
                            ((InviteListFragment) pageFragment).reload();
                        } else if (pageFragment instanceof WebPageFragment) {
                            ((WebPageFragment) pageFragment).reload();
                        }
                    }
                }
                break;
        }
    }
}
