// Stand-in for play-services-maps' Projection (the Play services app isn't here): the part of the Web
// Mercator world (256 dp around at zoom 0) that the map view shows around its camera target.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {

    private final VisibleRegion visibleRegion;

    /**
     * Only the camera target, zoom and view size set the region here, while the library's
     * projection also follows tilt and bearing.
     */
    Projection(CameraPosition camera, double widthDp, double heightDp) {
        double scale = Math.pow(2, camera.zoom);
        double x = x(camera.target.longitude), y = y(camera.target.latitude);
        double halfWidth = widthDp / scale / 2, halfHeight = heightDp / scale / 2;
        boolean wholeWorld = halfWidth >= 128;
        visibleRegion = new VisibleRegion(new LatLngBounds(
                new LatLng(latitude(Math.min(256, y + halfHeight)), wholeWorld ? -180 : longitude(x - halfWidth)),
                new LatLng(latitude(Math.max(0, y - halfHeight)), wholeWorld ? Math.nextDown(180.0) : longitude(x + halfWidth))));
    }

    public VisibleRegion getVisibleRegion() {
        return visibleRegion;
    }

    static double x(double longitude) {
        return (longitude + 180) / 360 * 256;
    }

    static double y(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * 256;
    }

    static double longitude(double x) {
        return x / 256 * 360 - 180;
    }

    static double latitude(double y) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - y / 128))));
    }
}
