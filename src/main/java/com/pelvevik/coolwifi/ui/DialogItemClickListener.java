/*
 * List item click handler for CustomDialog: it stores the position as the builder's selected index
 * and calls notifyDataChanged. It then forwards the position to the builder's item listener, which
 * therefore already sees the new index.
 */
package com.pelvevik.coolwifi.ui;

import android.view.View;
import android.widget.AdapterView;

class DialogItemClickListener implements AdapterView.OnItemClickListener {
    final CustomDialog.Builder builder;
    final CustomDialog dialog;

    DialogItemClickListener(CustomDialog.Builder builder, CustomDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        builder.selectedIndex = position;
        builder.notifyDataChanged();
        if (builder.itemListener != null) {
            builder.itemListener.onClick(dialog, position);
        }
    }
}
