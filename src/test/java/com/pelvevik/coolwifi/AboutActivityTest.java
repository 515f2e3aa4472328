/*
 * Builds AboutActivity and LicenseActivity through Robolectric's full setup and checks what each
 * screen shows and where the agreement link leads.
 */
package com.pelvevik.coolwifi;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** About shows the version and opens the agreement page; the licence screen lists the libraries. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void versionAgreementAndLicenses() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertTrue(((TextView) about.findViewById(R.id.version)).getText().toString().startsWith("Version "));
        about.findViewById(R.id.user_agreement).performClick();
        // Under Robolectric the click opens no real screen; the started intent is recorded on the
        // activity's shadow and read back here.
        Intent page = shadowOf(about).getNextStartedActivity();
        assertEquals(WebBrowserActivity.class.getName(), page.getComponent().getClassName());

        LicenseActivity licenses = Robolectric.buildActivity(LicenseActivity.class).setup().get();
        String text = ((TextView) licenses.findViewById(R.id.licenseview)).getText().toString();
        // Passing the text as the message prints the whole licence text when either name is
        // missing.
        assertTrue(text, text.contains("ZXing") && text.contains("Apache License 2.0"));
    }
}
