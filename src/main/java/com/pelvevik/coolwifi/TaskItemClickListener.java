package com.pelvevik.coolwifi;

import android.view.View;
import android.widget.AdapterView;

import com.pelvevik.coolwifi.account.TaskRule;
import com.pelvevik.coolwifi.util.KeyboardUtils;

/**
 * Opens the command of the task that was tapped; only rows with a command are clickable.
 */
class TaskItemClickListener implements AdapterView.OnItemClickListener {

    private final CreditIntroActivity activity;

    TaskItemClickListener(CreditIntroActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TaskRule task = activity.adapter.getItem(position);
        if (task != null && task.getCommand() != null) {
            KeyboardUtils.startActivitySafely(activity, task.getCommand());
        }
    }
}
