/*
 * Runnable that writes a list of games to GameListTask's cache file on whatever thread runs it.
 */
package com.pelvevik.coolwifi.task;

import java.util.List;

class SaveGamesTask implements Runnable {
    final GameListTask owner;
    final List games;

    SaveGamesTask(GameListTask owner, List games) {
        this.owner = owner;
        this.games = games;
    }

    @Override
    public void run() {
        GameListTask.saveGames(games);
    }
}
