/*
 * Hides the map's info window when tapped, reaching the map through the marker listener that
 * created this listener.
 */
package com.pelvevik.coolwifi.map;

import com.baidu.mapapi.map.InfoWindow;

class InfoWindowClickListener implements InfoWindow.OnInfoWindowClickListener {

    final MarkerClickListener owner;

    InfoWindowClickListener(MarkerClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onInfoWindowClick() {
        owner.mapActivity.mBaiduMap.hideInfoWindow();
    }
}
