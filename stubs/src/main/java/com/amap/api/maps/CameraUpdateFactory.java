// Stand-in for AMap's CameraUpdateFactory: builds the camera changes AMap.moveCamera applies.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(null);
    }

    public static CameraUpdate changeLatLng(LatLng target) {
        return new CameraUpdate(target);
    }
}
