/*
 * Handles Firebase Cloud Messaging callbacks. onNewToken stores the new token under "fcmToken" and
 * then chooses one of two paths. If an old GCM token is still stored and migration has not
 * finished, it runs MigrationManager. Otherwise it looks up the advertising id on a new thread,
 * sends a push registration to the tracking backend, and broadcasts "registrationComplete"
 * locally. onMessageReceived turns data messages that carry an alertType into local notifications.
 */
package hu.gallerix.okoslotto.services;

import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import hu.gallerix.okoslotto.model.AlertType;
import hu.gallerix.okoslotto.utils.NotificationHelper;

import java.io.IOException;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

	private static final String TAG = "MyFcmMessagingService";

	@Override
	public void onNewToken(String token) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

		Log.d(TAG, "New FCM token received");
		// The token is saved before either path runs, so MigrationManager can read it back through
		// the shared preferences.
		prefs.edit().putString("fcmToken", token).apply();

		try {
			// Check for gcm-fcm migration
			if (!TextUtils.isEmpty(prefs.getString("token", null)) &&
					!prefs.getBoolean("gcmToFcmMigrationDone", false)) {
				Log.v(TAG, "Begin Gcm to Fcm migration");
				new MigrationManager(prefs).doMigration();

			} else {
				getAdvertisingId(token);
				// The flag is set right after the lookup is started, without waiting for the
				// backend's reply.
				prefs.edit().putBoolean("sentTokenToServer", true).apply();
				// Notify that registration has completed.
				Intent registrationComplete = new Intent("registrationComplete");
				LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
			}
		} catch (Exception e) {
			Log.d(TAG, "Failed to complete token refresh", e);
			// Only exceptions thrown synchronously in this method reach this catch; failures of
			// the asynchronous registration are only logged in their own callbacks.
			prefs.edit().putBoolean("sentTokenToServer", false).apply();
		}
	}

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		Map<String, String> parameters = remoteMessage.getData();
		Log.v(TAG, parameters.toString());

		// Messages without an alertType key are logged and otherwise ignored.
		if (parameters.containsKey("alertType")) {

			AlertType alertType;
			try {
				// The value is upper-cased before it is matched against the enum constant names,
				// so matching ignores case; a name that matches no constant falls back to NONE.
				alertType = AlertType.valueOf(parameters.get("alertType").toString().toUpperCase());
			} catch (IllegalArgumentException e) {
				alertType = AlertType.NONE;
				Log.w(TAG, "Wrong alertType parameter in push notification's bundle");
			}

			// Fields in the data payload win over the notification payload; if neither has a
			// value, an empty string is used.
			String message = "";
			if (parameters.containsKey("message")) {
				message = parameters.get("message").toString();
			} else if (remoteMessage.getNotification() != null) {
				message = remoteMessage.getNotification().getBody();
			}

			String title = "";
			if (parameters.containsKey("title")) {
				title = parameters.get("title").toString();
			} else if (remoteMessage.getNotification() != null) {
				title = remoteMessage.getNotification().getTitle();
			}

			NotificationHelper.getInstance().sendNotification(title, message, alertType);
		}
	}

	/**
	 * Sends the push registration to the tracking backend.
	 *
	 */
	private void sendRegistrationToServer(final String newToken, String advertisingId) {

		// The literal string "null" marks a missing advertising id: it is still sent to the
		// backend but never stored.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

		if (!advertisingId.equals("null")) {
			prefs.edit().putString("advertisingId", advertisingId).apply();
		}

		ServiceLocator.customTrackingService()
				.pushRegistration(prefs.getString("userid", null), "android_fcm", newToken, advertisingId, "")
				.subscribe(newId -> {
					// On success the backend's returned id replaces the stored userid, which the
					// next registration or migration request then sends.
					prefs.edit().putBoolean("pushStateInSharedPreferences", true).apply();
					prefs.edit().putString("userid", newId).apply();

					Log.d(TAG, "PushRegistration successful");
				}, e -> Log.e(TAG, "PushRegistration failed", e));
	}

	/**
	 * Fetching the advertising id blocks and may not be called on the main thread, so the work is
	 * subscribed on a new thread; registration happens inside this block, not in the downstream
	 * subscriber.
	 */
	private void getAdvertisingId(final String fcmToken) {
		Observable.create(new Observable.OnSubscribe<Object>() {
			@Override
			public void call(Subscriber<? super Object> subscriber) {

				AdvertisingIdClient.Info idInfo = null;
				try {
					idInfo = AdvertisingIdClient.getAdvertisingIdInfo(getApplicationContext());
				} catch (GooglePlayServicesNotAvailableException e) {
					Log.e(TAG, "Cannot retrieve advertisingId");
				} catch (GooglePlayServicesRepairableException e) {
					Log.e(TAG, "Cannot retrieve advertisingId");
				} catch (IOException e) {
					Log.e(TAG, "Cannot retrieve advertisingId");
				}

				// Any of the three lookup failures leaves idInfo null, and the token is still
				// registered, as it is when the lookup returns no id.
				if (idInfo == null || idInfo.getId() == null) {
					sendRegistrationToServer(fcmToken, "null");
				} else {
					sendRegistrationToServer(fcmToken, idInfo.getId());
				}
			}
		}).subscribeOn(Schedulers.newThread())
				.observeOn(AndroidSchedulers.mainThread()).subscribe(o -> {}, e -> Log.e(TAG, "Token registration failed", e));
	}
}
