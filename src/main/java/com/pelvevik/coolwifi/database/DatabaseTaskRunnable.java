/*
 * Runs one queued SQLiteTransaction on its owner's executor thread, passing it the shared helper's
 * writable database.
 */
package com.pelvevik.coolwifi.database;

class DatabaseTaskRunnable implements Runnable {

    final BaseDatabase owner;

    final SQLiteTransaction task;

    DatabaseTaskRunnable(BaseDatabase d, SQLiteTransaction t) {
        owner = d;
        task = t;
    }

    @Override
    public void run() {
        task.run(owner.helper.getWritableDatabase());
    }
}
