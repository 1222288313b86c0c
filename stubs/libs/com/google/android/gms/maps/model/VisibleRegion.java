// Stand-in for play-services-maps' VisibleRegion (the Play services app isn't here; android-maps-utils
// reads its latLngBounds field).
package com.google.android.gms.maps.model;

public final class VisibleRegion {

    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }
}
