// Stand-in for AMap's Marker: a marker kept by the map. As on the real map, at most one of a map's
// markers has its info window shown; showing one hides the others.
package com.amap.api.maps.model;

import java.util.List;

public class Marker {
    private final LatLng position;
    private final String title;
    private final String snippet;
    private final List<Marker> siblings;
    private boolean infoWindowShown;

    /** Made by AMap.addMarker; siblings is the map's marker list. */
    public Marker(MarkerOptions options, List<Marker> siblings) {
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.snippet = options.getSnippet();
        this.siblings = siblings;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    /** Accepted; nothing reads a marker's object back. */
    public void setObject(Object object) {
    }

    public void showInfoWindow() {
        for (Marker m : siblings) {
            m.infoWindowShown = false;
        }
        infoWindowShown = true;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }
}
