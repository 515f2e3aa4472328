/*
 * Shows an info window for a tapped map marker that carries an AccessPoint2 under the
 * "access_point" extra key. The window is anchored above the marker by the activity's marker
 * height, and the map then animates to centre on the marker. Tapping the window hides it through
 * InfoWindowClickListener, which reaches the map via mapActivity.
 */
package com.pelvevik.coolwifi.map;

import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.pelvevik.coolwifi.R;

class MarkerClickListener implements BaiduMap.OnMarkerClickListener {

    final WifiMapActivity mapActivity;

    MarkerClickListener(WifiMapActivity activity) {
        mapActivity = activity;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Markers without an extras bundle, or without an AccessPoint2 under that key, get no
        // window.
        Bundle bundle = marker.getExtraInfo();
        if (bundle != null) {
            Object objInfo = bundle.get("access_point");
            if (objInfo instanceof AccessPoint2) {
                AccessPoint2 info = (AccessPoint2)objInfo;
                String text = mapActivity.buildInfoText(info);
                View view = createMarkerView(text);
                LatLng latLng = marker.getPosition();
                // Show the info window above the marker icon
                Point point = mapActivity.mBaiduMap.getProjection().toScreenLocation(latLng);
                // Screen y grows downward, so subtracting lifts the anchor: a marker at y = 500
                // with a 60 px height puts the window at y = 440, which is then converted back to
                // a LatLng.
                point.y -= mapActivity.mMarkerHeight;
                LatLng ll = mapActivity.mBaiduMap.getProjection().fromScreenLocation(point);
                mapActivity.mIgnoreMapStatusChange = true;
                // The y offset is 0 because the lift is already in the shifted LatLng.
                mapActivity.mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(view), ll, 0,
                        new InfoWindowClickListener(this)
                );
                mapActivity.mBaiduMap.showInfoWindow(mapActivity.mInfoWindow);
                // Centres on the marker's own position, not on the lifted anchor.
                mapActivity.mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
            }
        }
        // Returning true consumes the click in every case, with or without a window.
        return true;
    }

    /**
     * Builds a fixed-width white text label on the marker background; fromView turns it into a
     * bitmap, so only its drawn image is shown.
     */
    private View createMarkerView(String text) {
        TextView textView = new TextView(mapActivity);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        textView.setLayoutParams(layoutParams);
        textView.setWidth(mapActivity.getResources().getDimensionPixelSize(R.dimen.marker_view_width));
        textView.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
        textView.setBackgroundResource(R.drawable.ic_map_marker_bg);
        int padding = mapActivity.getResources().getDimensionPixelSize(R.dimen.marker_view_padding);
        // The bottom gets the arrow padding on top of the normal padding, e.g. 8 + 6 = 14 px when
        // the other sides get 8.
        int bottomPadding = padding + mapActivity.getResources().getDimensionPixelSize(R.dimen.marker_view_arrow_padding);
        textView.setPadding(padding, padding, padding, bottomPadding);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        textView.setText(text);
        return textView;
    }
}
