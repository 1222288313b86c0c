/*
 * Subscribes this device to a fixed series of push topics, one request at a time, when the app is
 * first installed. initGamesSubscriptionOnFirstInstall starts with lotto5. Each successful request
 * calls onSubscriptionFinished, which maps the finished topic to the next one, ending after news.
 * The topics are the five games, then their five closing topics, then news: eleven in all. Any
 * failure stops the chain at that topic, whether the token is missing, the network is down or the
 * request errors, and no retry is scheduled here.
 */
package hu.gallerix.okoslotto.services;

import android.content.SharedPreferences;
import android.util.Log;

import hu.gallerix.okoslotto.utils.NetworkUtil;
import hu.gallerix.okoslotto.utils.TokenProvider;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class InitialSubscriptionManager implements TopicSubscriptionHandling {

	private static final String TAG = "InitSubscriptionManager";

	private final SharedPreferences sharedPreferences;

	public InitialSubscriptionManager(SharedPreferences sharedPreferences) {
		this.sharedPreferences = sharedPreferences;

	}

	/**
	 * Starts only the first request and returns at once; the rest of the chain runs
	 * asynchronously.
	 */
	public void initGamesSubscriptionOnFirstInstall() {

		updatePushForGamesOnForFirstInstall("lotto5", "lotto5");
	}


	/**
	 * channel is the topic sent to the backend and gameFlag is the preference key set on success;
	 * every caller in this class passes the same string for both.
	 */
	private void updatePushForGamesOnForFirstInstall(final String channel, final String gameFlag) {
		String token = TokenProvider.getFcmToken(sharedPreferences);
		if (token == null) {
			Log.e(TAG, channel + " first install push registration failed because token is null!");
		} else if (!NetworkUtil.isNetworkAvaliable()) {
			Log.e(TAG, channel + " first install push registration failed because network is not available!");
		} else {
			// On a first install no userid may be stored yet, so null is sent; the id returned on
			// success is stored and used by the next request in the chain.
			String userid = sharedPreferences.getString("userid", null);
			// The network call runs on the io scheduler, and the result is delivered on the main
			// thread, so the preference edits and the next chained request start from the main
			// thread.
			ServiceLocator.customTrackingService().subscribeToTopic(userid, "android_fcm",
					token, channel, "")
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(newId -> {
						SharedPreferences.Editor editor = sharedPreferences.edit();
						editor.putBoolean(gameFlag, true);
						// Every topic except news also gets a "<flag>_FIRST" marker, e.g. lotto5
						// sets both lotto5 and lotto5_FIRST.
						if (!gameFlag.equals("news")) {
							editor.putBoolean(gameFlag + "_FIRST", true);
						}
						editor.putString("userid", newId);
						editor.apply();

						Log.d(TAG, channel + " first install push registration successful");
						// Chaining from the success callback keeps the requests strictly
						// sequential, so each one carries the userid stored by the one before.
						onSubscriptionFinished(channel);
					}, e -> Log.e(TAG, channel + " first install push registration failed", e));
		}
	}

	@Override
	public void onSubscriptionFinished(String subscribedTopic) {
		Log.d(TAG, "Subscription finished for topic " + subscribedTopic);
		// The default branch covers news and any unknown topic, so the chain ends there.
		switch (subscribedTopic) {
			case "lotto5":
				updatePushForGamesOnForFirstInstall("lotto6", "lotto6");
				break;
			case "lotto6":
				updatePushForGamesOnForFirstInstall("lotto7", "lotto7");
				break;
			case "lotto7":
				updatePushForGamesOnForFirstInstall("euro", "euro");
				break;
			case "euro":
				updatePushForGamesOnForFirstInstall("keno", "keno");
				break;

			case "keno":
				updatePushForGamesOnForFirstInstall("lotto5_closing", "lotto5_closing");
				break;
			case "lotto5_closing":
				updatePushForGamesOnForFirstInstall("lotto6_closing", "lotto6_closing");
				break;
			case "lotto6_closing":
				updatePushForGamesOnForFirstInstall("lotto7_closing", "lotto7_closing");
				break;
			case "lotto7_closing":
				updatePushForGamesOnForFirstInstall("euro_closing", "euro_closing");
				break;
			case "euro_closing":
				updatePushForGamesOnForFirstInstall("keno_closing", "keno_closing");
				break;
			case "keno_closing":
				updatePushForGamesOnForFirstInstall("news", "news");
				break;
			default:
				break;
		}
	}
}
