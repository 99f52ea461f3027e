// Stand-in for AMap's UiSettings: the map's control switches, accepted without effect (nothing is drawn).
package com.amap.api.maps;

public class UiSettings {
    public void setRotateGesturesEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
