/*
 * Switches the fragment's pager to a stored page when run, reading fragment.pager at that moment
 * rather than when the runnable was posted.
 */
package com.pelvevik.coolwifi.ui.slidingtab;

class TabSelectRunnable implements Runnable {
    final BaseSlidingTabFragment fragment;
    final int position;
    final boolean smoothScroll;

    TabSelectRunnable(BaseSlidingTabFragment fragment, int position, boolean smoothScroll) {
        this.fragment = fragment;
        this.position = position;
        this.smoothScroll = smoothScroll;
    }

    @Override
    public void run() {
        fragment.pager.setCurrentItem(position, smoothScroll);
    }
}
