// Stand-in for the Baidu map SDK's Projection (not served by any registry): Web Mercator around the map's centre, 256 px tiles.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Projection {
    private final BaiduMap map;

    Projection(BaiduMap map) {
        this.map = map;
    }

    private static double worldSize(float zoom) {
        return 256.0 * Math.pow(2, zoom);
    }

    private static double worldX(double longitude, double size) {
        return (longitude + 180.0) / 360.0 * size;
    }

    private static double worldY(double latitude, double size) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.0, Math.min(85.0, latitude))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size;
    }

    /** Null while the map has no centre. */
    public Point toScreenLocation(LatLng latLng) {
        MapStatus status = map.getMapStatus();
        if (status.target == null || latLng == null) {
            return null;
        }
        double size = worldSize(status.zoom);
        double x = worldX(latLng.longitude, size) - worldX(status.target.longitude, size);
        double y = worldY(latLng.latitude, size) - worldY(status.target.latitude, size);
        return new Point((int) Math.round(x + map.view.getWidth() / 2.0),
                (int) Math.round(y + map.view.getHeight() / 2.0));
    }

    /** Null while the map has no centre. */
    public LatLng fromScreenLocation(Point point) {
        MapStatus status = map.getMapStatus();
        if (status.target == null || point == null) {
            return null;
        }
        return offset(status.target, status.zoom, point.x - map.view.getWidth() / 2.0,
                point.y - map.view.getHeight() / 2.0);
    }

    /** The point dx, dy pixels away from center at this zoom. */
    static LatLng offset(LatLng center, float zoom, double dx, double dy) {
        double size = worldSize(zoom);
        double x = worldX(center.longitude, size) + dx;
        double y = worldY(center.latitude, size) + dy;
        double longitude = x / size * 360.0 - 180.0;
        double n = Math.PI - 2 * Math.PI * y / size;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(n)));
        return new LatLng(latitude, longitude);
    }
}
