package com.pelvevik.coolwifi.home;

/**
 * Posted by ActionClickListener after the transition delay; when run, it dismisses the menu of
 * that listener's WifiInfoView.
 */
class ViewResetTask implements Runnable {
    final ActionClickListener owner;

    ViewResetTask(ActionClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.view.dismissMenu();
    }
}
