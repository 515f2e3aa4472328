/*
 * Executor job posted as "check_feedback_reply"; it calls StartupTasks.notifyHandler, which moves
 * the feedback work onto the held Handler.
 */
package com.pelvevik.coolwifi.home;

class NotifyHandlerTask implements Runnable {

    final StartupTasks owner;

    NotifyHandlerTask(StartupTasks owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.notifyHandler();
    }

}
