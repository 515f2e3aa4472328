package com.pelvevik.coolwifi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * With this app the only WIFI_SETTINGS handler (its manifest filter), the guide shows that it is
 * already the default Wi-Fi tool and no steps.
 */
@RunWith(RobolectricTestRunner.class)
public class SetWifiConnectionToolActivityTest {

    @Test
    public void showsAlreadySet() throws Exception {
        SetWifiConnectionToolActivity activity = Robolectric.buildActivity(SetWifiConnectionToolActivity.class)
                .setup().get();
        assertNotNull(activity.findViewById(R.id.round_icon));
        assertNull(activity.findViewById(R.id.next_step));
    }
}
