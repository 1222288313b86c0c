/*
 * Moves this install's push registration from an old GCM token to an FCM token by sending both
 * tokens, the stored device id and the advertising id to the tracking backend. The request runs on
 * the io scheduler, and a MigrationSubscriber records the outcome in shared preferences. On
 * success the old GCM token is removed and gcmToFcmMigrationDone is set to true. On an error the
 * flag is set to false, so MyFirebaseMessagingService starts the migration again on the next token
 * refresh while the old token remains.
 */
package hu.gallerix.okoslotto.services;

import android.content.SharedPreferences;
import android.util.Log;

import hu.gallerix.okoslotto.utils.TokenProvider;

import rx.Subscriber;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public final class MigrationManager {

	private static final String TAG = "MigrationManager";
	private SharedPreferences sharedPreferences;

	private CompositeSubscription compositeSubscription = new CompositeSubscription();

	public MigrationManager(SharedPreferences sharedPreferences) {
		this.sharedPreferences = sharedPreferences;
	}


	public void doMigration() {


		String fcmToken = TokenProvider.getFcmToken(sharedPreferences);
		// The "token" key holds the old GCM token; it is removed only when a migration response
		// arrives.
		String gcmToken = sharedPreferences.getString("token", null);
		String deviceId = sharedPreferences.getString("userid", null);
		String advertisingId = sharedPreferences.getString("advertisingId", null);


		try {
			Log.v(TAG, "Sending migration request to backend");
			Log.v(TAG, "GcmToken present: " + (gcmToken != null));
			Log.v(TAG, "FcmToken present: " + (fcmToken != null));
			Log.v(TAG, "DeviceId: " + deviceId);

			MigrationSubscriber migrationSubscriber = new MigrationSubscriber(compositeSubscription, sharedPreferences);
			// Kept in the composite until onCompleted removes it; added before the request starts.
			compositeSubscription.add(migrationSubscriber);

			// Callbacks are observed on the io scheduler too, which works because the subscriber
			// only writes preferences and logs.
			ServiceLocator.customTrackingService()
					.migration(deviceId, "android_fcm", fcmToken, advertisingId, gcmToken)
					.subscribeOn(Schedulers.io())
					.observeOn(Schedulers.io())
					.subscribe(migrationSubscriber);

		} catch (Exception e) {
			// All errors are handled here so they do not propagate to the caller
			sharedPreferences.edit().putBoolean("gcmToFcmMigrationDone", false).apply();
			Log.e(TAG, "Error during GCM to FCM migration: " + e.getLocalizedMessage());
		}
	}


	/**
	 * Receives the backend's single String response and turns success or failure into the
	 * gcmToFcmMigrationDone flag.
	 */
	private static class MigrationSubscriber extends Subscriber<String> {

		private CompositeSubscription compositeSubscription;
		private SharedPreferences sharedPreferences;

		private MigrationSubscriber(CompositeSubscription compositeSubscription, SharedPreferences sharedPreferences) {

			this.compositeSubscription = compositeSubscription;
			this.sharedPreferences = sharedPreferences;
		}

		@Override
		public void onCompleted() {
			// Releases the subscriber from the manager's composite once the request completes.
			compositeSubscription.remove(this);
			compositeSubscription = null;
		}

		@Override
		public void onError(Throwable e) {

			sharedPreferences.edit().putBoolean("gcmToFcmMigrationDone", false).apply();
			Log.e(TAG, "Migration subscription error: " + e.getLocalizedMessage());
		}

		@Override
		public void onNext(String response) {

			// Removing the old token makes the migration check in onNewToken false from now on, so
			// later token refreshes take the normal registration path.
			sharedPreferences.edit().remove("token").apply();
			sharedPreferences.edit().putBoolean("gcmToFcmMigrationDone", true).apply();
		}
	}
}
