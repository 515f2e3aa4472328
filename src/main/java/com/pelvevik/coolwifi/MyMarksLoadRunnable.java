/*
 * Reloads the marks list with true when run, like a pull-down refresh.
 */
package com.pelvevik.coolwifi;

class MyMarksLoadRunnable implements Runnable {
    final MyMarksActivity activity;

    MyMarksLoadRunnable(MyMarksActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loadMarks(true);
    }
}
