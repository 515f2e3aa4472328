/*
 * Loads one page of discovery games and posts a GameListParams carrying the list on EventBus. In
 * refresh mode it reads the local cache file, with a bundled preset path as the alternative
 * source, and makes no request. Otherwise it fetches the page from the server, and for page 0 it
 * hands up to 20 items to SaveGamesTask on BackgroundExecutor, which writes them to the same cache
 * file. The params are also posted on cancel, so a subscriber always gets a reply.
 */
package com.pelvevik.coolwifi.task;

import com.pelvevik.android.util.BackgroundExecutor;
import com.pelvevik.coolwifi.discovery.GameInfo;
import com.pelvevik.coolwifi.net.PagedRequest;
import com.pelvevik.coolwifi.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import de.greenrobot.event.EventBus;
import com.path.android.jobqueue.Params;

public class GameListTask extends BaseTask {

    private static final long serialVersionUID = 3647221188153800988L;

    private final GameListParams params;

    public GameListTask(int page, boolean refresh) {
        // The Java rule that super comes first is why job options are chosen in a static helper
        // before the params field exists.
        super(buildRequest(refresh));

        params = new GameListParams(page, refresh);
    }

    @Override
    public void onRun() throws Throwable {
        if (params.refresh) {
            // Read the cached (or preset) list instead of querying the server.
            params.items = loadGames();
        } else {
            params.items = (List<GameInfo>) new GameListRequest(params.page).executePost();
            if (params.page == 0) {
                // Only the first page is cached, so the cache holds the top of the list that
                // refresh mode reads back.
                cacheGames(params);
            }
        }
        EventBus.getDefault().post(params);
    }

    /**
     * A forced load reads only from disk, so it gets no network requirement and can run offline.
     */
    private static Params buildRequest(boolean force) {
        if (force) {
            return new Params(BackoffDelays.DELAY_LONG);
        } else {
            return new Params(BackoffDelays.DELAY_MEDIUM).requireNetwork();
        }
    }

    @Override
    protected void onCancel() {
        EventBus.getDefault().post(params);
    }

    /**
     * Copies at most 20 items into a new list before the background write, so later changes to
     * params.items do not reach the saved copy. For example, 35 items save the first 20, and 12
     * items save all 12. A null or empty list writes nothing and keeps the previous cache.
     */
    private void cacheGames(GameListParams params) {
        if (params.items != null && !params.items.isEmpty()) {
            final List<GameInfo> items;
            if (params.items.size() > 20) {
                items = new ArrayList<GameInfo>(params.items.subList(0, 20));
            } else {
                items = new ArrayList<GameInfo>(params.items);
            }
            BackgroundExecutor.execute(new SaveGamesTask(this, items));
        }
    }

    private static File getCacheFile() {
        return FileUtils.getFile("discovery", "game.json");
    }

    static void saveGames(List<GameInfo> games) {
        FileUtils.writeList(games, getCacheFile());
    }

    /**
     * Public and static, so it can be read without a task; it reads from the file that saveGames
     * writes, through GameInfo.JsonFactory.
     */
    public static List<GameInfo> loadGames() {
        return FileUtils.readList(getCacheFile(), new GameInfo.JsonFactory(),
                "preset/discovery_game.json");
    }

    private static class GameListRequest extends PagedRequest<GameInfo> {

        GameListRequest(int page) {
            super("discovery", "game", page, GameInfo.parser);
        }

        /**
         * Builds the body itself: page, a row count of 20 and any fillParams fields are nested
         * under the inherited dataKey. The row count matches the 20-item cache limit.
         */
        @Override
        protected String getRequestData() {
            final JSONObject root = new JSONObject();
            final JSONObject data = new JSONObject();
            try {
                data.put("page", page);
                data.put("row", 20);
                fillParams(data);
                root.put(dataKey, data);
            } catch (JSONException e) {
                // Never happen.
            }
            return root.toString();
        }
    }

    public static class GameListParams {
        public final int page;
        public final boolean refresh;
        public List<GameInfo> items;

        public GameListParams(int page, boolean refresh) {
            this.page = page;
            this.refresh = refresh;
        }
    }
}
