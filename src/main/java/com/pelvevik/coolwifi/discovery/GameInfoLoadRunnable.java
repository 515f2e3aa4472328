/*
 * Loads games through GameListTask.loadGames and posts them on the default EventBus as a
 * GameListParams event. GameListFragment.requestGames hands this runnable to BackgroundExecutor,
 * and the fragment receives the event.
 */
package com.pelvevik.coolwifi.discovery;

import com.pelvevik.coolwifi.task.GameListTask;

class GameInfoLoadRunnable implements Runnable {
    final GameListFragment fragment;

    GameInfoLoadRunnable(GameListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        GameListTask.GameListParams params = new GameListTask.GameListParams(0, true);
        params.items = GameListTask.loadGames();
        de.greenrobot.event.EventBus.getDefault().post(params);
    }
}
