package com.pelvevik.coolwifi.database;

class OuiDbDeleteTask implements Runnable {

    final OuiDbManager manager;

    OuiDbDeleteTask(OuiDbManager m) {
        manager = m;
    }

    @Override
    public void run() {
        // Deleting under the lock keeps the helper from swapping or opening files at the same
        // time.
        manager.lock.lock();
        boolean deleted = false;
        try {
            // Closes the helper's open handle first, so later lookups open the fresh copy.
            manager.helper.close();
            deleted = manager.context.getDatabasePath("oui.db").delete();
        } finally {
            manager.lock.unlock();
        }
        if (deleted) {
            // This copies a fresh oui.db from assets. It must run after the unlock because
            // prepareDatabase takes the lock itself.
            manager.prepareDatabase();
        }
        // Reset even when the delete failed, so a later corruption can schedule another attempt.
        manager.deleteScheduled = false;
    }
}
