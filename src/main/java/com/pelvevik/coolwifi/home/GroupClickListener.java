/*
 * Consumes every group header click by returning true, so a tap does not toggle that group's
 * expansion; the container expands the groups itself in expandAllGroups.
 */
package com.pelvevik.coolwifi.home;

import android.view.View;
import android.widget.ExpandableListView;

class GroupClickListener implements ExpandableListView.OnGroupClickListener {

    final WifiContentContainer container;

    GroupClickListener(WifiContentContainer wifiContentContainer) {
        container = wifiContentContainer;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        return true;
    }

}
