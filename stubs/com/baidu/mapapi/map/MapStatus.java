// Stand-in for the Baidu map SDK's MapStatus (not served by any registry).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatus {
    /** Centre of the map; null until the map has been moved somewhere. */
    public final LatLng target;
    public final float zoom;

    MapStatus(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
