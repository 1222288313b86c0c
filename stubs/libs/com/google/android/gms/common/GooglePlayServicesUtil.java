// Stand-in for play-services-base's GooglePlayServicesUtil: the Play services app isn't on these machines,
// its stand-ins (stubs/libs/com/google/android/gms/location, .maps) are, so the availability check reports
// SUCCESS. The rest is the served GooglePlayServicesUtilLight / GoogleApiAvailability.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

public final class GooglePlayServicesUtil extends GooglePlayServicesUtilLight {

    private GooglePlayServicesUtil() {
    }

    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        return GoogleApiAvailability.getInstance().getErrorDialog(activity, errorCode, requestCode);
    }
}
