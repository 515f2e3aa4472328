/*
 * Keeps the fragment's selectedCount in step with check events from the adapter and syncs the
 * select-all control.
 */
package com.pelvevik.coolwifi.push;

class LoadCallback implements PushMessageAdapter.SelectionChangeListener {
    final PushMessageActivity.PushMessageFragment activity;

    LoadCallback(PushMessageActivity.PushMessageFragment activity) {
        this.activity = activity;
    }

    @Override
    public void onItemChecked() {
        activity.selectedCount++;
        // With 3 messages and 2 checked, a third check makes the count 3, which equals the adapter
        // count, so select-all turns on.
        if (activity.selectedCount == activity.adapter.getMessageCount()) {
            activity.updateSelectAll(true);
        }
        activity.updateSelectedCount();
    }

    @Override
    public void onItemUnchecked() {
        activity.selectedCount--;
        // Any uncheck means not every item is selected, so a checked select-all is cleared.
        if (activity.selectAllAction.isChecked()) {
            activity.updateSelectAll(false);
        }
        activity.updateSelectedCount();
    }

    @Override
    public void onAllChecked(boolean selectAll) {
        activity.selectedCount = selectAll ? activity.adapter.getMessageCount() : 0;
        activity.updateSelectedCount();
    }
}
