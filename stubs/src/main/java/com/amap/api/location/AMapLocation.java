// Stand-in for AMap's AMapLocation: a device location (android.location.Location) with AMap's
// error code (0 = success), error text and source type.
package com.amap.api.location;

import android.location.Location;
import android.location.LocationManager;

public class AMapLocation extends Location {
    public static final int LOCATION_SUCCESS = 0;
    /** No location provider is enabled, or none gave a position. */
    public static final int ERROR_CODE_NO_PROVIDER = 12;
    /** The app may not read the location (SecurityException). */
    public static final int ERROR_CODE_NO_PERMISSION = 13;
    public static final int LOCATION_TYPE_GPS = 1;
    public static final int LOCATION_TYPE_NETWORK = 2;

    private final int errorCode;
    private final String errorInfo;
    private final int locationType;

    /** A successful result copied from a device location. */
    public AMapLocation(Location source) {
        super(source);
        errorCode = LOCATION_SUCCESS;
        errorInfo = "success";
        boolean gps = LocationManager.GPS_PROVIDER.equals(source.getProvider());
        locationType = gps ? LOCATION_TYPE_GPS : LOCATION_TYPE_NETWORK;
    }

    /** A failed result: no position. */
    public AMapLocation(int errorCode, String errorInfo) {
        super("lbs");
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
        this.locationType = 0;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public int getLocationType() {
        return locationType;
    }
}
