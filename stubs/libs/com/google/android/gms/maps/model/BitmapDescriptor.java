// Stand-in for play-services-maps' BitmapDescriptor (the Play services app isn't here): a marker icon. The
// stand-in map draws nothing, so it holds no image.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
