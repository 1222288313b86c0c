// Stand-in for play-services-maps' MarkerOptions (the Play services app isn't here): where a new marker
// stands (its icon isn't drawn by the stand-in map).
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    private LatLng position;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }

    public LatLng getPosition() {
        return position;
    }
}
