/*
 * Hosts the security-check fragment for one access point that is passed in intent extras. launch
 * writes the ssid, bssid, security type and WPS flag. createFragment reads them back, rejects
 * incomplete input and builds the fragment with all extras as its arguments, naming R.id.content
 * as the view to color.
 */
package com.pelvevik.coolwifi.securitycheck;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.SingleFragmentActivity;
import com.pelvevik.coolwifi.util.KeyboardUtils;
import com.pelvevik.coolwifi.wifi.AccessPoint;

public class SecurityCheckActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return showInvalidIdentityIfNeeded();
    }

    protected SecurityCheckFragment showInvalidIdentityIfNeeded() {
        final Intent intent = getIntent();
        String ssid = intent.getStringExtra("key_ap_ssid");
        String bssid = intent.getStringExtra("key_ap_bssid");
        int security = intent.getIntExtra("key_ap_security", -1);
        // Returns no fragment when the ssid or bssid is empty, or when the security extra is
        // missing (default -1) or negative.
        if (TextUtils.isEmpty(ssid) || TextUtils.isEmpty(bssid) || security < 0) {
            return null;
        }
        return SecurityCheckFragment.newInstance(R.id.content, intent.getExtras());
    }


    @Override
    protected void updateTitle() {
        super.updateTitle();
        // Runs after the base title update, so the transparent background is the last one applied
        // to the action bar.
        actionBar.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Does nothing for a null access point. The extra keys must match those read in
     * showInvalidIdentityIfNeeded and in the fragment's onCreate.
     */
    public static void launch(Context context, AccessPoint ap) {
        if (ap != null) {
            Intent intent = new Intent(context, SecurityCheckActivity.class);
            intent.putExtra("key_ap_ssid", ap.getSsid());
            intent.putExtra("key_ap_bssid", ap.getBssid());
            intent.putExtra("key_ap_security", ap.security);
            intent.putExtra("key_ap_wps_on", ap.hasWps());
            KeyboardUtils.startActivitySafely(context, intent);
        }
    }
}
