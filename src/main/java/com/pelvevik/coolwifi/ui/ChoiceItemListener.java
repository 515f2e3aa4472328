/*
 * Handles a tap on a ChoiceDialog item: it records the index as the current choice and enables the
 * commit button on the shared builder.
 */
package com.pelvevik.coolwifi.ui;

import android.content.DialogInterface;

class ChoiceItemListener implements DialogInterface.OnClickListener {
    final ChoiceDialog choice;

    ChoiceItemListener(ChoiceDialog choice) {
        this.choice = choice;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        choice.selectedIndex = which;
        choice.builder.setCommitEnabled(true);
    }
}
