/*
 * Hosts a speed test screen with a single fragment, built from the content id and the launching
 * intent's extras, which may be null and are passed on as they are.
 */
package com.pelvevik.coolwifi.speedtest;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.SingleFragmentActivity;

public class SpeedTestActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return createSpeedTestFragment();
    }

    /**
     * Protected so a subclass can supply a different fragment while createFragment keeps
     * delegating here.
     */
    protected SpeedTestFragment createSpeedTestFragment() {
        Bundle args = getIntent().getExtras();
        return SpeedTestFragment.newInstance(R.id.content, args);
    }
}
