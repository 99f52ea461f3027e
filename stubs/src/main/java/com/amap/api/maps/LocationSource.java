// Stand-in for AMap's LocationSource: what the map calls to start (activate) and stop (deactivate)
// location updates for its my-location layer, once setMyLocationEnabled(true) is set.
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {
    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
