/*
 * Handles the action button of a row, using the item stored in the button's tag: it starts a
 * download when the app is missing or outdated, and otherwise launches the app and starts the
 * monitor.
 */
package com.pelvevik.coolwifi.creditwall;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.pelvevik.coolwifi.download.ext.MonitorService;
import com.pelvevik.coolwifi.util.KeyboardUtils;

class ItemActionClickListener implements View.OnClickListener {

    final CreditWallFragment fragment;

    ItemActionClickListener(CreditWallFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (!(tag instanceof CreditWallItem)) {
            return;
        }
        CreditWallItem item = (CreditWallItem) tag;
        Context context = v.getContext();
        String packageName = item.pkgName;
        // Not installed or outdated: download; otherwise launch the app
        if (KeyboardUtils.getInstalledVersionCode(packageName) < item.versionCode) {
            // When no download service is bound, the click does nothing.
            if (fragment.downloadService != null) {
                fragment.downloadService.startDownload(item);
                // Rebinding right away lets the row show the new download state.
                fragment.notifyAdapter();
            }
        } else {
            Intent intent = context.getPackageManager()
                    .getLaunchIntentForPackage(packageName);
            KeyboardUtils.startActivitySafely(context, intent);
            MonitorService.startIfEnabled(context);
        }
    }
}
