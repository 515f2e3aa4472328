/*
 * Displays the license list defined in the licenses XML resource inside a LicenseView.
 */
package com.pelvevik.coolwifi;

import android.content.res.Resources;
import android.os.Bundle;

import com.larswerkman.licenseview.LicenseView;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class LicenseActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_licenses);

        LicenseView lv = (LicenseView) findViewById(R.id.licenseview);
        // A missing resource or an XML or I/O error is swallowed, leaving the view without
        // licenses.
        try {
            lv.setLicenses(R.xml.licenses);
        } catch (Resources.NotFoundException e) {
        } catch (XmlPullParserException e) {
        } catch (IOException e) {
        }
    }
}
