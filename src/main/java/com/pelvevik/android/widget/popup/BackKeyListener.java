/*
 * Key listener that BasePopupMenu attaches to its menu view, so that Back or Menu closes the
 * popup.
 */
package com.pelvevik.android.widget.popup;

import android.view.KeyEvent;
import android.view.View;

class BackKeyListener  implements View.OnKeyListener {
    final BasePopupMenu owner;

    BackKeyListener( BasePopupMenu owner) {
        this.owner = owner;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only key-up counts. The menu is dismissed before the owner's own key listener sees the
        // event, and the key is consumed either way.
        if (event.getAction() == KeyEvent.ACTION_UP
                && (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU)) {
            owner.dismiss();
            if (owner.keyListener != null) {
                owner.keyListener.onKey(v, keyCode, event);
            }
            return true;
        }


        return false;
    }
}
