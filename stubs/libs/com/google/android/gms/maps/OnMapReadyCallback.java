// Stand-in for play-services-maps' OnMapReadyCallback (the Play services app isn't here).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
