// Stand-in for AMap's UiSettings: the map's control switches, stored (nothing is drawn).
package com.amap.api.maps;

public class UiSettings {
    private boolean rotateGesturesEnabled = true;
    private boolean zoomControlsEnabled = true;
    private boolean myLocationButtonEnabled;

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGesturesEnabled = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }

    public boolean isRotateGesturesEnabled() {
        return rotateGesturesEnabled;
    }

    public boolean isZoomControlsEnabled() {
        return zoomControlsEnabled;
    }

    public boolean isMyLocationButtonEnabled() {
        return myLocationButtonEnabled;
    }
}
