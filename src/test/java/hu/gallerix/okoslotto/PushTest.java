/*
 * Calls MyFirebaseMessagingService's callbacks directly on a service built after Host.boot(), with
 * the backend started by Host.backend(). The first test feeds onNewToken twice. A fresh install is
 * registered under its new token with allusers on. An install holding an old "token" and a
 * "userid" has its topics moved to the new token, with that token and user id kept. The second
 * test sends onMessageReceived while no screen is in front and expects a notification that leads
 * through the splash to the game. It then sends a message while a screen shows and expects a
 * dialog instead of a notification.
 */
package hu.gallerix.okoslotto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.SharedPreferences;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;


import hu.gallerix.okoslotto.activities.GamesActivity;
import hu.gallerix.okoslotto.activities.MainActivity;
import hu.gallerix.okoslotto.activities.SplashActivity;
import hu.gallerix.okoslotto.model.game.GameType;
import hu.gallerix.okoslotto.services.MyFirebaseMessagingService;

/** Token registration and incoming push messages. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

	@Test
	public void newTokenRegistersOrMigratesOldToken() throws Exception {
		// onNewToken registers at the backend, so it has to be running before the service is
		// built.
		Host.backend();
		MyFirebaseMessagingService fcm = fcm();
		fcm.onNewToken("first-token");
		// Registration is asynchronous; the stored user id is the sign that it finished.
		Host.runUntil(() -> prefs.getString("userid", null) != null, 5000);
		assertEquals("first-token", prefs.getString("fcmToken", null));
		assertTrue(StartTest.topics("first-token").contains("\"allusers\": true"));

		// An install from the GCM days: its old token, its user id and a topic the backend holds for them
		prefs.edit().clear().putString("token", "gcm-token").putString("userid", "device-1").commit();
		// Gives the backend a keno subscription for the old token, so the migration has a topic to
		// carry over.
		StartTest.post("/tracking/push/subscribe", "userid=device-1&token=gcm-token&topic=keno");
		fcm.onNewToken("fcm-token");
		Host.runUntil(() -> prefs.getBoolean("gcmToFcmMigrationDone", false), 5000);
		assertFalse(prefs.contains("token"));
		assertEquals("device-1", prefs.getString("userid", null));
		// The topic ends on under the new token and off under the old one.
		assertTrue(StartTest.topics("fcm-token").contains("\"keno\": true"));
		assertTrue(StartTest.topics("gcm-token").contains("\"keno\": false"));
	}

	@Test
	public void messageNotifiesInBackgroundAndShowsDialogInForeground() throws Exception {
		// No screen has run in this process yet (this class's other test opens none), as after a reboot
		assertFalse(OkoslottoApplication.isAppRunningInForeground());
		// Stored as already accepted, so the launch below is expected to reach the game without
		// any dialog being pressed.
		prefs.edit().putBoolean("adultContentStatement", true).commit();
		Host.backend();
		MyFirebaseMessagingService fcm = fcm();
		fcm.onMessageReceived(message("keno", "Kenó", "Megvannak a nyerőszámok"));
		ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));
		// Exactly one notification: the app is not in the foreground, so the keno message goes to
		// the tray.
		assertEquals(1, notifications.size());
		Notification notification = notifications.getAllNotifications().get(0);
		assertEquals("Kenó", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Megvannak a nyerőszámok", notification.extras.getString(Notification.EXTRA_TEXT));

		// The tap opens the launcher, which goes on to that game
		Host.launch(SplashActivity.class, shadowOf(notification.contentIntent).getSavedIntent());
		GamesActivity games = Host.follow(GamesActivity.class, 15000);
		assertEquals(GameType.KENO, games.getIntent().getSerializableExtra("gameType"));

		fcm.onMessageReceived(message("news", "Hírek", "Új hír érkezett"));
		// the splash cleared the tray, and this message gets no notification
		assertEquals(0, notifications.size());
		// A foreground message shows as the dialog tagged "push" on the screen currently showing.
		AlertDialog alert = Host.dialog(games, "push", 2000);
		assertEquals("Új hír érkezett", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		MainActivity main = Host.follow(MainActivity.class, 3000);
		Host.run(500);
		// The news message's positive button opens MainActivity on pager page 2.
		assertEquals(2, ((ViewPager) main.findViewById(R.id.main_pager)).getCurrentItem());
	}

	private static MyFirebaseMessagingService fcm() {
		// Boots the app before the service is created, and each call builds a new service
		// instance.
		Host.boot();
		return Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
	}

	private static RemoteMessage message(String alertType, String title, String text) {
		// The app reads only the data keys alertType, title and message; the sender address only
		// satisfies the builder.
		return new RemoteMessage.Builder("okoslotto@fcm.googleapis.com")
				.addData("alertType", alertType).addData("title", title).addData("message", text).build();
	}
}
