/*
 * Makes the menu key close the share board, as the back key does.
 */
package com.pelvevik.coolwifi.share;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * The menu key closes the board as the back key does.
 */
class BoardKeyListener implements DialogInterface.OnKeyListener {
    final ShareSelectBoard owner;

    BoardKeyListener(ShareSelectBoard owner) {
        this.owner = owner;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only key-up counts, so the key-down event and repeats fall through.
        if (keyCode == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_UP) {
            owner.dismiss();
            // Returning true consumes the menu key. Other keys return false and keep their default
            // handling, including back.
            return true;
        }
        return false;
    }
}
