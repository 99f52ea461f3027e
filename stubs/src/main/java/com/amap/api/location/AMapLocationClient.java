// Stand-in for AMap's AMapLocationClient: reports the device position from Android's
// LocationManager (GPS, network and fused providers) to the AMapLocationListener, on the main
// thread. startLocation first hands over the freshest last-known location, if any; otherwise (or,
// without once-location, also afterwards) it listens to the enabled providers. With no provider
// enabled, or without location permission, the listener gets a result with a non-zero error code.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class AMapLocationClient {
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, "fused"};

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private LocationListener updates;
    /** Bumped by every start and stop, so results posted for an earlier run are dropped. */
    private int run;

    public AMapLocationClient(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option != null ? option : new AMapLocationClientOption();
    }

    public void startLocation() {
        stopLocation();
        final int current = run;
        final boolean once = option.isOnceLocation();
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            post(current, new AMapLocation(AMapLocation.ERROR_CODE_NO_PROVIDER, "no location service"));
            return;
        }
        try {
            Location best = null;
            List<String> enabled = new ArrayList<>();
            for (String p : PROVIDERS) {
                try {
                    if (lm.isProviderEnabled(p)) {
                        enabled.add(p);
                    }
                    Location last = lm.getLastKnownLocation(p);
                    if (last != null && (best == null || last.getTime() > best.getTime())) {
                        best = last;
                    }
                } catch (IllegalArgumentException unknownProvider) {
                    // this device has no such provider
                }
            }
            if (best != null) {
                post(current, new AMapLocation(best));
                if (once) {
                    return;
                }
            }
            if (enabled.isEmpty()) {
                if (best == null) {
                    post(current, new AMapLocation(AMapLocation.ERROR_CODE_NO_PROVIDER,
                            "no location provider is enabled"));
                }
                return;
            }
            final LocationManager manager = lm;
            updates = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    if (current != run) {
                        return;
                    }
                    if (once) {
                        manager.removeUpdates(this);
                        updates = null;
                        run++;
                        deliver(new AMapLocation(location));
                    } else {
                        post(current, new AMapLocation(location));
                    }
                }

                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                public void onProviderEnabled(String provider) {
                }

                public void onProviderDisabled(String provider) {
                }
            };
            for (String p : enabled) {
                // The interval is fixed at 2000 ms here, with no minimum distance; the real client
                // takes its interval from AMapLocationClientOption.setInterval, which this stub's
                // option does not have.
                lm.requestLocationUpdates(p, 2000L, 0f, updates, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            post(current, new AMapLocation(AMapLocation.ERROR_CODE_NO_PERMISSION,
                    "no location permission: " + e.getMessage()));
        }
    }

    public void stopLocation() {
        run++;
        if (updates != null) {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            try {
                if (lm != null) {
                    lm.removeUpdates(updates);
                }
            } catch (SecurityException ignored) {
                // nothing to remove then
            }
            updates = null;
        }
    }

    private void post(final int forRun, final AMapLocation location) {
        main.post(() -> {
            if (forRun == run) {
                deliver(location);
            }
        });
    }

    private void deliver(AMapLocation location) {
        if (listener != null) {
            listener.onLocationChanged(location);
        }
    }
}
