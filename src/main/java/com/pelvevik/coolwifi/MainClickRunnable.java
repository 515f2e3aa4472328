/*
 * Posted by MainClickListener after the agreement is accepted. It resumes the listener's activity
 * with a null argument.
 */
package com.pelvevik.coolwifi;

class MainClickRunnable implements Runnable {
    final MainClickListener listener;

    MainClickRunnable(MainClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.resumeMainContent(null);
    }
}
