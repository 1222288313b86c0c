/*
 * Launches SplashActivity under Robolectric against a local BackendServer and follows each path
 * the start can take: to MainActivity with games and subscriptions, first-install subscriptions,
 * offline, a silent backend timing out, a refused 18+ question, and optional and forced updates.
 * The tests share state through the default SharedPreferences (the token, the adult-content flag,
 * topic flags) and through the backend's fixed port. post and topics reach the backend over plain
 * HTTP. backendWithUpdate swaps in a server with an edited update.json, and each test that starts
 * one also stops it.
 */
package hu.gallerix.okoslotto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Stream;

import backend.BackendServer;
import hu.gallerix.okoslotto.activities.MainActivity;
import hu.gallerix.okoslotto.activities.SplashActivity;
import hu.gallerix.okoslotto.model.DataUpdateStatus;
import hu.gallerix.okoslotto.services.InitialSubscriptionManager;

/** The start from the launcher - update check, subscription sync, 18+ gate, and its offline, timeout and update branches. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The preferences the app reads and writes; tests seed the token and the 18+ flag here and
	 * read the topic flags back.
	 */
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

	@After
	public void stopBackend() {
		// Frees BackendServer.PORT after every test so the next one can bind it.
		Host.stopBackend();
	}

	@Test
	public void launcherToMainWithBackendGamesAndSubscriptions() throws Exception {
		// The FCM token of the install and a topic the backend holds for it
		prefs.edit().putString("fcmToken", "start-token").commit();
		Host.backend();
		// Registered before the start, so the subscription sync finds lotto5 on the backend and
		// sets its preference, as checked at the end.
		post("/tracking/push/subscribe", "token=start-token&topic=lotto5");
		MainActivity main = Host.startToMain();
		GridView grid = main.findViewById(R.id.games_grid);
		// The grid is filled asynchronously; this waits up to 5000 ms for all eight games.
		Host.runUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 8, 5000);
		assertEquals(8, grid.getAdapter().getCount());
		View lotto5 = grid.getAdapter().getView(0, null, grid);
		assertEquals("1,25", ((TextView) lotto5.findViewById(R.id.game_prize)).getText().toString());
		assertTrue(prefs.getBoolean("lotto5", false));
		assertTrue(prefs.getBoolean("gameclosing_unsubscription", false));
	}

	@Test
	public void firstInstallSubscribesEachTopicOnceInTurn() {
		prefs.edit().putString("fcmToken", "first-install-token").commit();
		Host.startToMain();
		// Called directly on the started app; the wait ends once the news flag is true, up to
		// 10000 ms.
		new InitialSubscriptionManager(prefs).initGamesSubscriptionOnFirstInstall();
		Host.runUntil(() -> prefs.getBoolean("news", false), 10000);
		// The backend's full answer serves as the failure message, and all ten topics must appear
		// as true in exactly this text.
		assertTrue(topics("first-install-token"), topics("first-install-token").contains("\"lotto5\": true, \"lotto6\": true, \"lotto7\": true, \"euro\": true, "
				+ "\"lotto5_closing\": true, \"lotto6_closing\": true, \"lotto7_closing\": true, \"euro_closing\": true, \"news\": true, \"keno\": true"));
		// First-install markers: keno_closing gets one, while news gets no such key.
		assertTrue(prefs.getBoolean("keno_closing_FIRST", false));
		assertFalse(prefs.contains("news_FIRST"));
	}

	@Test
	public void noNetworkGoesToMainOfflineAfterTwoSeconds() {
		// A null active network is the app's offline case.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		// The 18+ question was answered earlier, so no dialog stands between the splash and the
		// main screen.
		prefs.edit().putBoolean("adultContentStatement", true).commit();
		long start = System.currentTimeMillis();
		Host.launch(SplashActivity.class, new Intent(app, SplashActivity.class));
		MainActivity main = Host.follow(MainActivity.class, 5000);
		// 1900 ms leaves some slack under the two-second wait the test name states.
		assertTrue(System.currentTimeMillis() - start >= 1900);
		assertEquals(DataUpdateStatus.CONN_OFFLINE, main.getIntent().getSerializableExtra("dataUpdateStatus"));
		AlertDialog conn = Host.dialog(main, "conn", 2000);
		assertEquals(app.getString(R.string.data_connection_status_connection_general_error),
				((TextView) conn.findViewById(android.R.id.message)).getText().toString());
	}

	@Test
	public void unansweredBackendTimesOutToMainAfterTenSeconds() throws Exception {
		// Host's server must release the port so the silent socket below can take it.
		Host.stopBackend();
		List<Socket> held = new CopyOnWriteArrayList<>();
		// Accepts connections on the backend port but never answers, so requests hang until the
		// app's own timeout.
		try (ServerSocket silent = new ServerSocket(BackendServer.PORT, 50, InetAddress.getLoopbackAddress())) {
			Thread accepting = new Thread(() -> {
				try {
					while (true) {
						// Kept open so requests neither fail nor get refused before the timeout.
						held.add(silent.accept());
					}
				} catch (IOException closed) {
					// the test is over
				}
			});
			// A daemon thread cannot keep the JVM alive; its loop ends when closing the server
			// socket makes accept throw.
			accepting.setDaemon(true);
			accepting.start();
			prefs.edit().putBoolean("adultContentStatement", true).commit();
			Host.launch(SplashActivity.class, new Intent(app, SplashActivity.class));
			Host.run(3000);
			// At least one request reached the silent port.
			assertFalse(held.isEmpty());
			assertNull(nextStarted());
			// The rest of the 10 s on the main looper's clock
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6500));
			assertNull(nextStarted());
			// 3000 + 6500 = 9500 ms is still under 10 s; 600 more makes 10100 ms, past it, so the
			// main screen follows.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
			MainActivity main = Host.follow(MainActivity.class, 1000);
			// A timeout is reported as CONN_ERROR, unlike CONN_OFFLINE when there is no network.
			assertEquals(DataUpdateStatus.CONN_ERROR, main.getIntent().getSerializableExtra("dataUpdateStatus"));
		} finally {
			// Closing the held sockets makes the pending requests fail.
			for (Socket socket : held) {
				socket.close();
			}
			// lets the failed requests end while this test's looper runs
			Host.run(1000);
		}
	}

	@Test
	public void refusingAdultStatementClosesApp() {
		Host.backend();
		SplashActivity splash = Host.launch(SplashActivity.class, new Intent(app, SplashActivity.class));
		Host.dialog(splash, "adult_content_statement", 15000).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Host.run(500);
		assertTrue(splash.isFinishing());
		assertNull(nextStarted());
		// Refusing writes no adultContentStatement key.
		assertFalse(prefs.contains("adultContentStatement"));
	}

	@Test
	public void optionalUpdateCancelGoesToMain() throws Exception {
		// The force version is below the current one here; in the forced test below the two are
		// equal.
		BackendServer backend = backendWithUpdate("{\"currentVersion\": \"4.1.7.0\", \"lastForceVersion\": \"4.0.0.0\", \"url\": \"/files/okoslotto.apk\"}");
		try {
			SplashActivity splash = Host.launch(SplashActivity.class, new Intent(app, SplashActivity.class));
			AlertDialog update = Host.dialog(splash, "update_statement", 15000);
			// In the optional dialog the negative button cancels, and the 18+ question follows.
			assertEquals(View.VISIBLE, update.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
			update.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			Host.dialog(splash, "adult_content_statement", 5000).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			Host.follow(MainActivity.class, 5000);
		} finally {
			backend.stop();
		}
	}

	@Test
	public void forcedUpdateDownloadsAndRejectsForeignSignature() throws Exception {
		BackendServer backend = backendWithUpdate("{\"currentVersion\": \"4.1.7.0\", \"lastForceVersion\": \"4.1.7.0\", \"url\": \"/files/okoslotto.apk\"}");
		try {
			SplashActivity splash = Host.launch(SplashActivity.class, new Intent(app, SplashActivity.class));
			AlertDialog update = Host.dialog(splash, "update_statement", 15000);
			// The forced dialog cannot be dismissed.
			assertFalse(((DialogFragment) splash.getSupportFragmentManager().findFragmentByTag("update_statement")).isCancelable());
			assertNotEquals(View.VISIBLE, update.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
			// With the positive button hidden, the negative one starts the download.
			update.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			Host.runUntil(() -> app.getString(R.string.download_error).equals(ShadowToast.getTextOfLatestToast()), 10000);
			assertEquals(app.getString(R.string.download_error), ShadowToast.getTextOfLatestToast());
			// The placeholder APK came whole, but is not signed like the app: removed, no installer started
			assertEquals(100, ShadowDialog.getShownDialogs().stream().filter(ProgressDialog.class::isInstance)
					.mapToInt(dialog -> ((ProgressDialog) dialog).getProgress()).max().getAsInt());
			// The rejected APK is deleted from the external files directory.
			assertFalse(new File(app.getExternalFilesDir(null), "okoslotto.apk").exists());
			assertNull(nextStarted());
			Host.dialog(splash, "adult_content_statement", 5000).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			Host.follow(MainActivity.class, 5000);
		} finally {
			backend.stop();
		}
	}

	/** A backend on a copy of the stand-in's data with another update.json (Host's one stopped). */
	private static BackendServer backendWithUpdate(String updateJson) throws IOException {
		// Host's server must stop first so this one can bind the same port.
		Host.stopBackend();
		Path data = copyOfBackendData();
		Files.writeString(data.resolve("update.json"), updateJson);
		return BackendServer.start(data, Files.createTempDirectory("backend-state"));
	}

	/** A copy of the backend stand-in's data files, to change for one test. */
	static Path copyOfBackendData() throws IOException {
		// Resolved against the working directory the tests run from.
		Path source = Paths.get("stubs/backend/data");
		Path data = Files.createTempDirectory("backend-data");
		try (Stream<Path> files = Files.walk(source)) {
			// Iterated through a cast to Iterable so the IOException from copying propagates,
			// which a lambda in forEach could not throw.
			for (Path file : (Iterable<Path>) files::iterator) {
				if (Files.isRegularFile(file)) {
					// Walked files may sit in subfolders; relativizing keeps the layout, and
					// parent directories must exist before the copy.
					Files.createDirectories(data.resolve(source.relativize(file)).getParent());
					Files.copy(file, data.resolve(source.relativize(file)));
				}
			}
		}
		return data;
	}

	/** The next intent the app started, past the splash's notification permission request. */
	private static Intent nextStarted() {
		Intent next = Host.nextStarted();
		// The splash may first ask for notification permission; that one intent is skipped.
		return next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction()) ? Host.nextStarted() : next;
	}

	/** A form POST to the backend, as an earlier install of the app would have sent it. */
	static void post(String path, String form) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + BackendServer.PORT + path).openConnection();
		connection.setDoOutput(true);
		connection.getOutputStream().write(form.getBytes());
		// Reading the response code sends the request; the backend must accept the form with 200.
		assertEquals(200, connection.getResponseCode());
	}

	/** The backend's topics of a device token, as NotificationSubscriptionsJson. */
	static String topics(String token) {
		try (InputStream in = new URL("http://127.0.0.1:" + BackendServer.PORT + "/tracking/push/subscriptions?token=" + token).openStream()) {
			return new String(in.readAllBytes());
		} catch (IOException e) {
			// Returning the error text instead of throwing lets it show in the assertion message
			// where this is used.
			return e.toString();
		}
	}
}
