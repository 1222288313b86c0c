/*
 * Runs a background service that, when Google Play services are available, connects a
 * GoogleApiClient and asks the fused location provider for periodic updates. Connection is
 * asynchronous: updates are requested only in onConnected. Each reported location is stored
 * through ServiceLocator.setCurrentLocation and then posted on the shared bus as a
 * LocationChangedEvent. onDestroy removes the update request and disconnects. Binding returns a
 * binder that exposes this service instance.
 */
package hu.gallerix.okoslotto.services;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import hu.gallerix.okoslotto.events.LocationChangedEvent;

public class LocationService extends Service implements LocationListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

	private static final String TAG = "LocationService";

	/**
	 * Stays null when Play services are unavailable; onDestroy checks for that case.
	 */
	private GoogleApiClient mLocationClient;

	@Override
	public void onCreate() {
		super.onCreate();

		if (isServicesConnected()) {
			mLocationClient = new GoogleApiClient.Builder(this)
					.addApi(LocationServices.API)
					.addConnectionCallbacks(this)
					.addOnConnectionFailedListener(this)
					.build();

			Log.d(TAG, "Connecting to Google Api Client...");
			mLocationClient.connect();
		}
	}


	@Override
	public void onConnected(Bundle bundle) {
		Log.d(TAG, "Connected to Location services, requesting location update");
		// Intervals are in milliseconds: 120 * 1000 = 120000 ms, a two-minute target, and 60 *
		// 1000 = 60000 ms, so updates never arrive more often than once a minute.
		LocationRequest locationRequest = LocationRequest.create()
				.setInterval(120 * 1000)
				.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
				.setFastestInterval(60 * 1000);

		LocationServices.FusedLocationApi.requestLocationUpdates(mLocationClient, locationRequest, this);
	}

	/**
	 * A suspended connection is ignored, and no new update request is made here.
	 */
	@Override
	public void onConnectionSuspended(int i) {
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		Log.w(TAG, "Connectiong to Google Api Client failed: " + connectionResult.toString());
	}


	@Override
	public IBinder onBind(Intent intent) {

		Log.d(TAG, "LocationService.onBind() called");

		// Each bind gets a new binder, but every binder's getService returns this same service
		// instance.
		return new ServiceBinder();
	}


	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// START_NOT_STICKY means the system does not recreate the service after killing it for
		// memory.
		return START_NOT_STICKY;
	}


	@Override
	public void onDestroy() {

		if (mLocationClient != null) {
			try {
				Log.d(TAG, "Removing location update request, disconnecting from location service...");
				LocationServices.FusedLocationApi.removeLocationUpdates(mLocationClient, this);
				mLocationClient.disconnect();

			} catch (IllegalStateException e) {
				e.printStackTrace();
				// Still connecting: disconnecting cancels the connection, so no updates are requested later.
				mLocationClient.disconnect();
			}
		}
		super.onDestroy();
	}


	@Override
	public void onLocationChanged(Location location) {
		Log.d(TAG, "Location changed: " + location);
		// The location is stored before the event is posted, so a subscriber that reads
		// ServiceLocator.getCurrentLocation already sees the new value.
		ServiceLocator.setCurrentLocation(location);
		ServiceLocator.bus().post(new LocationChangedEvent(location));

	}



	private boolean isServicesConnected() {

		// Only the SUCCESS status counts; any other result, including one the user could resolve,
		// skips creating the client.
		return GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS;
	}


	public class ServiceBinder extends Binder {
		public LocationService getService() {
			return LocationService.this;
		}
	}

}
