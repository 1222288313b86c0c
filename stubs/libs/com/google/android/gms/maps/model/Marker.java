// Stand-in for play-services-maps' Marker (the Play services app isn't here): a position on the stand-in
// map's marker list (its icon isn't drawn).
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {

    private final List<Marker> markers;
    private LatLng position;

    /** Made by GoogleMap.addMarker; remove() takes it off that map's list. */
    public Marker(List<Marker> markers, LatLng position) {
        this.markers = markers;
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public void setIcon(BitmapDescriptor icon) {
    }

    public void remove() {
        markers.remove(this);
    }
}
