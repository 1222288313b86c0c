// Stand-in for play-services-location's LocationListener (the Play services app isn't here).
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
