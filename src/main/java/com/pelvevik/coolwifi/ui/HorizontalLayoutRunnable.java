/*
 * Calls requestLayout on the horizontal list view when run, so a layout pass can be posted for
 * later instead of requested inline.
 */
package com.pelvevik.coolwifi.ui;

class HorizontalLayoutRunnable implements Runnable {
    final HorizontalListView listView;

    HorizontalLayoutRunnable(HorizontalListView listView) {
        this.listView = listView;
    }

    @Override
    public void run() {
        listView.requestLayout();
    }
}
