package com.pelvevik.coolwifi;

import com.pelvevik.android.widget.menu.MenuItem2;
import com.pelvevik.coolwifi.database.PortalAccountDao;

/**
 * The edit screen's only action item (id 0) deletes the saved account for its SSID and closes it.
 */
class TitleItemClickListener implements MenuItem2.OnMenuItemClickListener {

    final OperatorAccountEditActivity activity;

    TitleItemClickListener(OperatorAccountEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMenuItemClick(MenuItem2 item) {
        if (item.getId() == 0) {
            PortalAccountDao.getInstance().deleteBySsid(
                    PortalAccountDao.normalizeOperator(activity.accountSsid));
            activity.finish();
        }
    }
}
