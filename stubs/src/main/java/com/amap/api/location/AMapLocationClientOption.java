// Stand-in for AMap's AMapLocationClientOption: the location mode (accepted, not acted on) and the
// once-location switch (one result per AMapLocationClient.startLocation when set).
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationMode {
        Battery_Saving, Device_Sensors, Hight_Accuracy
    }

    private boolean onceLocation;

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        return this;
    }

    public AMapLocationClientOption setOnceLocation(boolean once) {
        this.onceLocation = once;
        return this;
    }

    public boolean isOnceLocation() {
        return onceLocation;
    }
}
