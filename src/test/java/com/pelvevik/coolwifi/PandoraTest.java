/*
 * Drives the hidden-settings path through real touches: nine taps on the About logo only count
 * down, and the tenth starts Pandora. Pandora is then built from the intent About sent. Its
 * share-settings switch is checked through a Settings screen built afterwards, so the change has
 * to outlast Pandora's own screen.
 */
package com.pelvevik.coolwifi;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Ten taps on the About logo open Pandora; its share-settings switch adds the social accounts
 * entry to Settings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class PandoraTest {

    /**
     * Taps go through Screens.touch, which sends a down and up event at the view's centre through
     * the root view, so the logo is hit the way a finger would hit it.
     */
    @Test
    public void tenLogoTapsOpenPandoraWhoseSwitchShowsSocialAccounts() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        View logo = about.findViewById(R.id.logo);
        for (int i = 0; i < 9; i++) {
            Screens.touch(logo);
        }
        // After nine taps the countdown reads one remaining tap, and nothing has been started yet.
        assertEquals("1 more taps to open the hidden settings", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(about).getNextStartedActivity());
        Screens.touch(logo);
        // The tenth tap is the one that starts an activity, and its intent names Pandora.
        Intent opened = shadowOf(about).getNextStartedActivity();
        assertEquals(Pandora.class.getName(), opened.getComponent().getClassName());

        // Building Pandora from the started intent gives it whatever extras About put in.
        Pandora pandora = Robolectric.buildActivity(Pandora.class, opened).setup().get();
        Screens.clickText(pandora.getWindow().getDecorView(), "Show share settings");
        // A new SettingsActivity is set up only after the switch is tapped, so the Social accounts
        // entry must come from state kept outside Pandora.
        View settings = Robolectric.buildActivity(SettingsActivity.class).setup().get().getWindow().getDecorView();
        assertNotNull(Screens.findText(settings, "Social accounts"));
    }
}
