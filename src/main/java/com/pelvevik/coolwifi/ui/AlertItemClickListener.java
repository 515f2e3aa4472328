package com.pelvevik.coolwifi.ui;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

/**
 * Marks the tapped row of a CustomAlertDialog list as selected, reports its position as "which",
 * and dismisses the dialog when autoDismiss is set.
 */
class AlertItemClickListener implements AdapterView.OnItemClickListener {
    final CustomAlertDialog owner;
    final DialogInterface.OnClickListener listener;

    AlertItemClickListener(CustomAlertDialog owner, DialogInterface.OnClickListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        owner.selectedIndex = position;
        if (listener != null) {
            listener.onClick(owner, position);
        }
        if (owner.autoDismiss) {
            owner.dismiss();
        }
    }
}
