// Stand-in for AMap's Polyline: a line kept by the map (points, width and colour as added).
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Polyline {
    private final List<LatLng> points;
    private final float width;
    private final int color;

    /** Made by AMap.addPolyline. */
    public Polyline(PolylineOptions options) {
        this.points = Collections.unmodifiableList(new ArrayList<>(options.getPoints()));
        this.width = options.getWidth();
        this.color = options.getColor();
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public float getWidth() {
        return width;
    }

    public int getColor() {
        return color;
    }
}
