// Stand-in for the Baidu map SDK's UiSettings (not served by any registry).
package com.baidu.mapapi.map;

public class UiSettings {
    boolean gesturesEnabled = true;

    UiSettings() {
    }

    public void setAllGesturesEnabled(boolean enabled) {
        gesturesEnabled = enabled;
    }

    /** The stand-in map draws no compass. */
    public void setCompassEnabled(boolean enabled) {
    }
}
