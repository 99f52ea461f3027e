// Stand-in for AMap's CameraUpdate: a camera change (a zoom level and/or a new centre).
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public final class CameraUpdate {
    final Float zoom;
    final LatLng target;

    CameraUpdate(Float zoom, LatLng target) {
        this.zoom = zoom;
        this.target = target;
    }
}
