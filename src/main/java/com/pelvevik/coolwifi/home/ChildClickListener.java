/*
 * Turns a tap on a child row into a connect request: the adapter resolves the group and child
 * positions to an access point, which goes to the container's onApConnect.
 */
package com.pelvevik.coolwifi.home;

import android.view.View;
import android.widget.ExpandableListView;

import com.pelvevik.coolwifi.wifi.AccessPoint;

class ChildClickListener implements ExpandableListView.OnChildClickListener {

    final WifiContentContainer container;

    ChildClickListener(WifiContentContainer wifiContentContainer) {
        container = wifiContentContainer;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                int childPosition, long id) {
        if (container.listener != null) {
            AccessPoint accessPoint = container.adapter.getChildAccessPoint(groupPosition,
                    childPosition);
            if (accessPoint != null) {
                container.listener.onApConnect(accessPoint);
            }
        }
        // True marks the click handled even when no listener or access point was found.
        return true;
    }

}
