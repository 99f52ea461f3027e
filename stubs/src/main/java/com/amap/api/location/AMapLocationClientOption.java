// Stand-in for AMap's AMapLocationClientOption: the location mode (kept, not acted on) and the
// once-location switch (one result per AMapLocationClient.startLocation when set).
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationMode {
        Battery_Saving, Device_Sensors, Hight_Accuracy
    }

    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    private boolean onceLocation;

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        this.locationMode = mode;
        return this;
    }

    public AMapLocationMode getLocationMode() {
        return locationMode;
    }

    public AMapLocationClientOption setOnceLocation(boolean once) {
        this.onceLocation = once;
        return this;
    }

    public boolean isOnceLocation() {
        return onceLocation;
    }
}
