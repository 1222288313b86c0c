/*
 * Drives the settings screen's push switches against a running backend, then checks the backend's
 * topic record for one FCM token and the default shared preferences. Each test stores the token
 * under "fcmToken", reaches the main screen, opens settings from the toolbar, and taps switches.
 * The successful path waits for StartTest.topics(TOKEN) to show each flag. The failure paths cut
 * the connection or stop the backend, read the dialog's message, press its negative button and
 * expect the switch and its preference off. stopBackend runs after every test so no backend
 * carries over into the next one.
 */
package hu.gallerix.okoslotto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import androidx.appcompat.widget.SwitchCompat;
import androidx.preference.PreferenceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;


import hu.gallerix.okoslotto.activities.MainActivity;
import hu.gallerix.okoslotto.activities.SettingsActivity;
import hu.gallerix.okoslotto.activities.SplashActivity;

/** The settings' switches subscribe and unsubscribe push topics at the backend. */
@RunWith(RobolectricTestRunner.class)
public class NotificationSettingsTest {

	/**
	 * The key the backend's topic record is looked up by. Each test writes the same value to
	 * "fcmToken" before any screen opens, so the app subscribes under it.
	 */
	private static final String TOKEN = "settings-token";
	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

	@After
	public void stopBackend() {
		// Runs after each test whatever its outcome, so a backend started by Host.startToMain or
		// Host.backend is not still answering in the next test.
		Host.stopBackend();
	}

	@Test
	public void switchesSubscribeAtBackendAndNextStartReadsThemBack() throws Exception {
		// The token FCM gave the install
		prefs.edit().putString("fcmToken", TOKEN).commit();
		SettingsActivity settings = openSettings(Host.startToMain());
		SwitchCompat lotto5 = settings.findViewById(R.id.switch_lotto5);
		SwitchCompat lotto5Closing = settings.findViewById(R.id.switch_closing_lotto5);
		SwitchCompat news = settings.findViewById(R.id.switch_news);
		lotto5.performClick();
		// The subscribe request finishes asynchronously, so each tap is followed by a wait on the
		// backend's record. runUntil's result is not asserted here; the asserts further down check
		// the final state.
		Host.runUntil(() -> StartTest.topics(TOKEN).contains("\"lotto5\": true"), 5000);
		lotto5Closing.performClick();
		Host.runUntil(() -> StartTest.topics(TOKEN).contains("\"lotto5_closing\": true"), 5000);
		news.performClick();
		Host.runUntil(() -> StartTest.topics(TOKEN).contains("\"news\": true"), 5000);
		// The preference is written separately from the backend call, so it gets its own wait
		// before news is tapped again.
		Host.runUntil(() -> prefs.getBoolean("news", false), 2000);
		news.performClick();
		Host.runUntil(() -> StartTest.topics(TOKEN).contains("\"news\": false"), 5000);
		Host.runUntil(() -> !prefs.getBoolean("news", true), 2000);
		// lotto6 was never tapped, yet the record lists it as false right after lotto5, so the
		// backend reports untouched topics too.
		assertTrue(StartTest.topics(TOKEN), StartTest.topics(TOKEN).contains("\"lotto5\": true, \"lotto6\": false"));
		assertTrue(StartTest.topics(TOKEN), StartTest.topics(TOKEN).contains("\"lotto5_closing\": true"));
		assertNotNull(prefs.getString("userid", null));

		// The next start syncs the backend's topics and the screen shows the stored states
		Host.launch(SplashActivity.class, new Intent(app, SplashActivity.class));
		// The splash's startup sync with the backend can take a while, hence the longer wait
		// before the settings screen reads the stored states.
		SettingsActivity again = openSettings(Host.follow(MainActivity.class, 15000));
		assertTrue(((SwitchCompat) again.findViewById(R.id.switch_lotto5)).isChecked());
		assertTrue(((SwitchCompat) again.findViewById(R.id.switch_closing_lotto5)).isChecked());
		// news was switched on and then off; lotto6 was never switched on.
		assertFalse(((SwitchCompat) again.findViewById(R.id.switch_news)).isChecked());
		assertFalse(((SwitchCompat) again.findViewById(R.id.switch_lotto6)).isChecked());
	}

	@Test
	public void offlineAndServerFailureShowDialogAndRevert() throws Exception {
		prefs.edit().putString("fcmToken", TOKEN).commit();
		SettingsActivity settings = openSettings(Host.startToMain());
		SwitchCompat lotto6 = settings.findViewById(R.id.switch_lotto6);

		ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
		// Kept so the connection can be restored after the offline check; a null active network is
		// how this test makes the app see none.
		android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		lotto6.performClick();
		revert(app.getString(R.string.push_subscribing_noconn_alert_msg, app.getString(R.string.push_subscribing_noconn_alert_param_up)));
		assertFalse(lotto6.isChecked());
		assertFalse(prefs.getBoolean("lotto6", false));
		shadowOf(connectivity).setActiveNetworkInfo(network);

		// The backend is stopped while the connection stays up, so this time the request itself
		// fails rather than being refused before sending.
		Host.stopBackend();
		lotto6.performClick();
		// This dialog appears only after the failed request returns, unlike the offline one, which
		// shows at once, so it is waited for.
		Host.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 5000);
		revert(app.getString(R.string.push_subscribing_fail_alert_msg, app.getString(R.string.push_subscribing_fail_alert_param_subscribe),
				app.getString(R.string.push_subscribing_fail_alert_param_lotto6)));
		assertFalse(lotto6.isChecked());
		assertFalse(prefs.getBoolean("lotto6", false));
		// The revert sent nothing: a later change is sent again
		Host.backend();
		// The earlier revert sent nothing to the backend, so this tap must send a fresh subscribe,
		// which succeeds now that the backend is running again.
		lotto6.performClick();
		Host.runUntil(() -> prefs.getBoolean("lotto6", false), 5000);
		assertTrue(StartTest.topics(TOKEN).contains("\"lotto6\": true"));
	}

	/** A closing switch turned on whose subscribe fails is stored off with the switch, so the next visit shows it off. */
	@Test
	public void closingSwitchSubscribeFailureStoredOff() throws Exception {
		prefs.edit().putString("fcmToken", TOKEN).commit();
		SettingsActivity settings = openSettings(Host.startToMain());
		SwitchCompat lotto6Closing = settings.findViewById(R.id.switch_closing_lotto6);
		Host.stopBackend();
		lotto6Closing.performClick();
		Host.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 5000);
		revert(app.getString(R.string.push_subscribing_fail_alert_msg, app.getString(R.string.push_subscribing_fail_alert_param_subscribe),
				app.getString(R.string.push_subscribing_fail_alert_param_lotto6_closing)));
		assertFalse(lotto6Closing.isChecked());
		assertFalse(prefs.getBoolean("lotto6_closing", false));
	}

	private static SettingsActivity openSettings(MainActivity main) {
		main.findViewById(R.id.toolbar_settings_button).performClick();
		return Host.follow(SettingsActivity.class, 3000);
	}

	/** Checks the failure dialog's text and presses its button. */
	private static void revert(String message) {
		// Reads the newest dialog. The reset below clears it so that the next failure's wait
		// cannot match this closed dialog.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Gives the negative button's handler time to turn the switch and its preference back off.
		Host.run(100);
		ShadowAlertDialog.reset();
	}
}
