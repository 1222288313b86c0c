package hu.gallerix.okoslotto.events;

import android.location.Location;

/**
 * Carries the new location, fixed at construction.
 */
public class LocationChangedEvent {

    private Location location;

    public LocationChangedEvent(Location location) {
        this.location = location;
    }

    public Location getLocation() {
        return location;
    }
}
