/*
 * Checks that CommandParser.parseIntent turns a JSON server command into an Intent chosen by its
 * "mode" field, and returns null for commands it rejects. The single test goes through modes 0, 1
 * and 2, checking each result's target, extras, package and category. It then passes version
 * bounds that exclude the running app, an unknown mode and an unparsable intent string, and
 * expects null for each.
 */
package com.pelvevik.coolwifi.net;

import android.content.Intent;

import com.pelvevik.coolwifi.EnhancedBrowserActivity;
import com.pelvevik.coolwifi.WebBrowserActivity;
import com.pelvevik.coolwifi.util.IdentityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * A server command becomes an Intent: mode 0 the app's browser, mode 1 an intent kept inside the
 * app, mode 2 a browsable intent; commands for other versions or broken ones give none.
 */
@RunWith(RobolectricTestRunner.class)
public class CommandParserTest {

    @Test
    public void modesAndVersionBounds() throws Exception {
        // Mode 0 targets EnhancedBrowserActivity; "url" is copied to the "url" extra, and
        // "with_id":1 becomes the boolean extra "with_identity" set to true.
        Intent browser = CommandParser.parseIntent("{\"mode\":0,\"url\":\"http://host.example/e\",\"with_id\":1}");
        assertEquals(EnhancedBrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("http://host.example/e", browser.getStringExtra("url"));
        assertTrue(browser.getBooleanExtra("with_identity", false));

        // The intent string names a component in another package, but the result points at the
        // "class" value inside the app's own package; the S. extra keeps its string value "1".
        Intent inApp = CommandParser.parseIntent("{\"mode\":1,\"intent\":\"intent:#Intent;"
                + "component=com.other/.Steal;S.key_tab_flag_to_select=1;end\","
                + "\"class\":\"com.pelvevik.coolwifi.creditwall.CreditWallTabActivity\"}");
        assertEquals("com.pelvevik.coolwifi", inApp.getComponent().getPackageName());
        assertEquals("com.pelvevik.coolwifi.creditwall.CreditWallTabActivity", inApp.getComponent().getClassName());
        assertEquals("1", inApp.getStringExtra("key_tab_flag_to_select"));
        // With no "class" field, a mode 1 intent is still limited to the app's package, so it can
        // only resolve to the app's own components.
        Intent anyInApp = CommandParser.parseIntent("{\"mode\":1,\"intent\":\"intent:#Intent;action=a.b.C;end\"}");
        assertEquals("com.pelvevik.coolwifi", anyInApp.getPackage());

        // Mode 2 drops the component named in the intent string and adds CATEGORY_BROWSABLE, so
        // the package manager resolves the coolwificommand scheme to WebBrowserActivity.
        Intent link = CommandParser.parseIntent("{\"mode\":2,\"intent\":\"intent://0?url=http%3A%2F%2Fhost.example%2F"
                + "#Intent;scheme=coolwificommand;component=com.other/.Steal;end\"}");
        assertNull(link.getComponent());
        assertTrue(link.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertEquals(WebBrowserActivity.class.getName(), RuntimeEnvironment.getApplication()
                .getPackageManager().resolveActivity(link, 0).activityInfo.name);

        // Both bounds come from the running version code: with version 30, min_v is 31, which is
        // above it, and max_v is 29, which is below it, so both commands are rejected.
        int version = IdentityManager.getInstance().getVersionCode();
        assertNull(CommandParser.parseIntent("{\"mode\":0,\"url\":\"http://host.example/\",\"min_v\":" + (version + 1) + "}"));
        assertNull(CommandParser.parseIntent("{\"mode\":0,\"url\":\"http://host.example/\",\"max_v\":" + (version - 1) + "}"));
        // Mode 3 is outside the known modes 0 to 2, and the intent string on the next line cannot
        // be parsed; each gives null.
        assertNull(CommandParser.parseIntent("{\"mode\":3,\"url\":\"http://host.example/\"}"));
        assertNull(CommandParser.parseIntent("{\"mode\":1,\"intent\":\"intent:#Intent;bad\"}"));
    }
}
