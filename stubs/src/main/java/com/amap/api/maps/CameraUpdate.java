// Stand-in for AMap's CameraUpdate: a camera change; the map keeps the new centre (a zoom change
// has nothing to keep, as nothing is drawn).
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public final class CameraUpdate {
    final LatLng target;

    CameraUpdate(LatLng target) {
        this.target = target;
    }
}
