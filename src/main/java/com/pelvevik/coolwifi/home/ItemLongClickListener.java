/*
 * Maps a long press on the access point list back to an access point. It uses the child and group
 * positions stored as view tags under ap_child_root and ap_group_root, then passes the result to
 * the container's onApLongClick. Rows without a child tag are ignored, and the event is reported
 * as handled either way.
 */
package com.pelvevik.coolwifi.home;

import android.view.View;
import android.widget.AdapterView;

import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.wifi.AccessPoint;

class ItemLongClickListener implements AdapterView.OnItemLongClickListener {

    final WifiContentContainer container;

    ItemLongClickListener(WifiContentContainer wifiContentContainer) {
        container = wifiContentContainer;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        int childPosition = -1;
        int groupPosition = -1;
        if (view.getTag(R.id.ap_child_root) != null) {
            childPosition = (Integer) view.getTag(R.id.ap_child_root);
        }
        // -1 means the row carried no child tag.
        if (childPosition != -1) {
            if (view.getTag(R.id.ap_group_root) != null) {
                groupPosition = (Integer) view.getTag(
                        R.id.ap_group_root);
            }
            AccessPoint accessPoint = container.adapter.getChildAccessPoint(groupPosition,
                    childPosition);
            if (accessPoint != null) {
                container.listener.onApLongClick(accessPoint);
            }
        }
        return true;
    }

}
