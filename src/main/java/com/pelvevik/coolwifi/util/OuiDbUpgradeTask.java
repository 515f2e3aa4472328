/*
 * Runnable that prepares the OUI database through OuiDbManager; UpgradeManager posts it on first
 * install and on upgrade.
 */
package com.pelvevik.coolwifi.util;

import com.pelvevik.coolwifi.database.OuiDbManager;

class OuiDbUpgradeTask implements Runnable {
    final UpgradeManager manager;

    OuiDbUpgradeTask(UpgradeManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        OuiDbManager.getInstance().prepareDatabase();
    }
}
