// Stand-in for the Baidu Map SDK's UiSettings: the map's control and gesture switches, held as values.
package com.baidu.mapapi.map;

public final class UiSettings {
    private boolean compass = true;
    private boolean overlooking = true;
    private boolean rotate = true;
    private boolean zoom = true;
    private boolean enlargeCenterWithDoubleClick = true;

    UiSettings() {
    }

    public boolean isCompassEnabled() {
        return compass;
    }

    public void setCompassEnabled(boolean enabled) {
        compass = enabled;
    }

    public boolean isOverlookingGesturesEnabled() {
        return overlooking;
    }

    public void setOverlookingGesturesEnabled(boolean enabled) {
        overlooking = enabled;
    }

    public boolean isRotateGesturesEnabled() {
        return rotate;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotate = enabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoom = enabled;
    }

    public void setAllGesturesEnabled(boolean enabled) {
        overlooking = rotate = zoom = enabled;
    }

    public void setEnlargeCenterWithDoubleClickEnable(boolean enabled) {
        enlargeCenterWithDoubleClick = enabled;
    }
}
