/*
 * Menu click handler for AwardDialogController. It does nothing unless an award is pending;
 * otherwise menu item id 0 shares on channel 1 and id 1 shares on channel 3. Any other id is
 * ignored.
 */
package com.pelvevik.coolwifi.ui;

import com.pelvevik.coolwifi.menu.MenuItem2;
import com.pelvevik.coolwifi.menu.MenuItemView;
import com.pelvevik.coolwifi.menu.OnMenuItemClickListener;

class WifiStateChangeListener implements OnMenuItemClickListener {
    final AwardDialogController owner;

    WifiStateChangeListener(AwardDialogController owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(MenuItemView itemView, MenuItem2 item) {
        if (!owner.pendingAward) {
            return;
        }

        int itemId = item.getId();
        switch (itemId) {
            case 0:
                owner.share(1);
                break;
            case 1:
                owner.share(3);
                break;
        }
    }
}
