/*
 * Opens the Discover tab on page 1 and waits until the games load and the first page is cached,
 * since the loading runs off the main thread. It then taps a row and a row's Play button and reads
 * each started intent from the activity's shadow. The list view is found from a row's title text,
 * and child index and position 0 or 1 match "Game 1" or "Game 2".
 */
package com.pelvevik.coolwifi.discovery;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.pelvevik.coolwifi.EnhancedBrowserActivity;
import com.pelvevik.coolwifi.MainActivity;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.StandIns;
import com.pelvevik.coolwifi.WebBrowserActivity;
import com.pelvevik.coolwifi.task.GameListTask;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Discover tab's games page: games come from the server (the first page is cached); a row
 * opens the game's detail in the enhanced browser, Play opens the game in the plain browser.
 */
@RunWith(RobolectricTestRunner.class)
public class GameListFragmentTest {

    @Test
    public void gamesFillAndOpenDetailOrPlay() throws Exception {
        StandIns.api();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(MainActivity.TAB_TO_SELECT_KEY, "DiscoveryTabFragment")
                .putExtra("key_tab_flag_to_select", "1");
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        final View root = activity.getWindow().getDecorView();
        // Screens.await idles the looper and sleeps in 50 ms steps, so a background load gets time
        // to post its result.
        Screens.await("games listed", () -> Screens.withText(root, "Game 1") != null);
        // Three games are expected, the size of the server's first page in this setup; the cache
        // is read through GameListTask.loadGames.
        Screens.await("first page cached", () -> GameListTask.loadGames().size() == 3);
        // A game the server sends without a rating can be cached as well.
        assertNotNull(GameInfo.fromJson(new JSONObject().put("id", "g9").put("play_url", "p")
                .put("name", "Game 9")).toJson());

        // The title's parent is the row layout, and the row's parent is the ListView.
        ListView list = (ListView) ((View) Screens.withText(root, "Game 1").getParent()).getParent();
        // performItemClick calls the list's item click listener for position 0, which is "Game 1"
        // here.
        list.performItemClick(list.getChildAt(0), 0, 0);
        // getNextStartedActivity removes the intent from the shadow's queue, so the next call
        // returns the intent started by Play.
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(EnhancedBrowserActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Game 1", detail.getStringExtra(WebBrowserActivity.EXTRA_TITLE));
        assertTrue(detail.getStringExtra(WebBrowserActivity.EXTRA_URL).endsWith("game/1"));

        // Play is the row's action_btn; it is clicked directly because it does not go through the
        // item click listener.
        list.getChildAt(1).findViewById(R.id.action_btn).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebBrowserActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("Game 2", play.getStringExtra(WebBrowserActivity.EXTRA_TITLE));
        // Only the play intent is checked for EXTRA_WITH_IDENTITY; false is the default used when
        // the extra is missing.
        assertTrue(play.getBooleanExtra(WebBrowserActivity.EXTRA_WITH_IDENTITY, false));
    }
}
