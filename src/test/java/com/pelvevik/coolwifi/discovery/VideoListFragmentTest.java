package com.pelvevik.coolwifi.discovery;

import android.content.Intent;
import android.view.View;

import com.pelvevik.coolwifi.MainActivity;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.StandIns;
import com.pelvevik.coolwifi.ui.pullrefresh.PullToRefreshMultiColListViewWithEmpty;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Discover tab's first page: the video feed comes from the server (nothing cached yet) in two
 * columns, the first videos are cached, a pull-down and a scroll-load add no video twice, and a
 * tap opens the video page.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoListFragmentTest {

    @Test
    public void feedFillsIsCachedAndOpensAVideo() throws Exception {
        final ApiServer api = StandIns.api();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(MainActivity.TAB_TO_SELECT_KEY, "DiscoveryTabFragment");
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        final View root = activity.getWindow().getDecorView();
        Screens.await("videos listed", () -> Screens.withText(root, "Video 3") != null);
        Screens.await("first videos cached", () -> VideoStore.loadVideos().size() == 3);

        // A pull-down asks for the videos newer than the first, a scroll-load for those after the last.
        final PullToRefreshMultiColListViewWithEmpty feed = (PullToRefreshMultiColListViewWithEmpty) root.findViewById(R.id.video_list);
        feed.refresh();
        Screens.await("pull-down answered", () -> api.actions.stream().filter("discovery"::equals).count() == 2
                && !feed.isPullRefreshing());
        feed.onLoadMore();
        Screens.await("scroll-load answered", () -> api.actions.stream().filter("discovery"::equals).count() == 3
                && !feed.isPullLoading());
        assertEquals("each video once", 3, feed.getRefreshableView().getAdapter().getCount());

        ((View) Screens.withText(root, "Video 2").getParent()).performClick();
        Screens.await("video opened", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebVideoActivity.class.getName(), started.getComponent().getClassName());
        VideoInfo video = started.getParcelableExtra(WebVideoActivity.EXTRA_VIDEO_INFO);
        assertEquals("v2", video.id);
        assertTrue(started.getStringExtra("url").endsWith("video/2"));
    }
}
