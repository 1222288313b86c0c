// Stand-in for play-services-location's FusedLocationProviderApi (the Play services app isn't here): takes
// the updates from Android's LocationManager, first enabled of the network, gps and passive providers, and
// forwards each Location to the listener on the main thread.
package com.google.android.gms.location;

import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FusedLocationProviderApi {

    private static final String[] PROVIDERS = {LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER, LocationManager.PASSIVE_PROVIDER};

    private final Map<LocationListener, android.location.LocationListener> forwarders = new HashMap<>();

    FusedLocationProviderApi() {
    }

    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
        LocationManager manager = locationManager(client);
        List<String> enabled = manager.getProviders(true);
        for (String provider : PROVIDERS) {
            if (enabled.contains(provider)) {
                android.location.LocationListener forwarder = listener::onLocationChanged;
                forwarders.put(listener, forwarder);
                manager.requestLocationUpdates(provider, request.interval, 0, forwarder, Looper.getMainLooper());
                return;
            }
        }
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener forwarder = forwarders.remove(listener);
        if (forwarder != null) {
            locationManager(client).removeUpdates(forwarder);
        }
    }

    private static LocationManager locationManager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }
}
