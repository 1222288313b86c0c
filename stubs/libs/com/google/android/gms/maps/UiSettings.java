// Stand-in for play-services-maps' UiSettings (the Play services app isn't here): the stand-in map shows
// no toolbar to switch.
package com.google.android.gms.maps;

public final class UiSettings {

    UiSettings() {
    }

    public void setMapToolbarEnabled(boolean enabled) {
    }
}
