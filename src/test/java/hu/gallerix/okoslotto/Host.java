package hu.gallerix.okoslotto;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import hu.gallerix.okoslotto.activities.MainActivity;
import hu.gallerix.okoslotto.activities.SplashActivity;

/**
 * Does the host's part for the tests and the start example: runs the backend stand-in on loopback,
 * launches the app's launcher, lets the main looper and real time run as on a device, and starts each
 * activity the app asks for.
 */
public final class Host {

	private static BackendServer backend;
	private static Application booted;

	private Host() {
	}

	/** Starts the backend stand-in once, with a fresh state folder, from the data files in stubs/backend/data. */
	public static BackendServer backend() {
		if (backend == null) {
			try {
				backend = BackendServer.start(Paths.get("stubs/backend/data"), Files.createTempDirectory("backend-state"));
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return backend;
	}

	public static void stopBackend() {
		if (backend != null) {
			backend.stop();
			backend = null;
		}
	}

	/** Runs the main looper with the clock in step with real time until the condition holds or the time is up. */
	public static boolean runUntil(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
		}
	}

	public static void run(long millis) {
		runUntil(() -> false, millis);
	}

	/** The intent of the activity the app asked to start last, or null. */
	public static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** What Android does when the app's process starts and Robolectric doesn't: creates the manifest's content providers. */
	public static void boot() {
		Application app = RuntimeEnvironment.getApplication();
		if (booted == app) {
			return;
		}
		booted = app;
		try {
			PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA);
			for (ProviderInfo provider : info.providers) {
				Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
			}
		} catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Starts, resumes and shows an activity for the intent, as the system would. */
	public static <T extends Activity> T launch(Class<T> type, Intent intent) {
		boot();
		return Robolectric.buildActivity(type, intent).setup().visible().get();
	}

	/** Enabled, and no longer in the grey of the disabled button. */
	public static void looksEnabled(View button) {
		ColorStateList tint = button.getBackgroundTintList();
		if (!button.isEnabled() || tint != null && tint.getDefaultColor() == button.getContext().getColor(R.color.button_disabled_bcg)) {
			throw new AssertionError("the button looks disabled");
		}
	}

	/** Waits for the app to ask for an activity of that class, then starts it. */
	public static <T extends Activity> T follow(Class<T> type, long millis) {
		Intent[] found = new Intent[1];
		runUntil(() -> {
			Intent next = nextStarted();
			if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
				found[0] = next;
			}
			return found[0] != null;
		}, millis);
		if (found[0] == null) {
			throw new AssertionError("the app did not start " + type.getSimpleName());
		}
		return launch(type, found[0]);
	}

	/** The dialog fragment shown under the tag, once it is there. */
	public static AlertDialog dialog(FragmentActivity activity, String tag, long millis) {
		runUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null, millis);
		DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
		if (fragment == null) {
			throw new AssertionError("no dialog " + tag);
		}
		return (AlertDialog) fragment.getDialog();
	}

	/** From the launcher to the main screen: the splash, the 18+ dialog answered with Yes on a first run. */
	public static MainActivity startToMain() {
		backend();
		SplashActivity splash = launch(SplashActivity.class, new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
		runUntil(() -> splash.getSupportFragmentManager().findFragmentByTag("adult_content_statement") != null
				|| splash.isFinishing(), 15000); // not the next started intent: the notification permission request comes first
		if (splash.getSupportFragmentManager().findFragmentByTag("adult_content_statement") != null) {
			dialog(splash, "adult_content_statement", 0).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		}
		return follow(MainActivity.class, 5000);
	}

	/** Draws the activity's window to a PNG file. */
	public static File picture(Activity activity, String name) throws IOException {
		View root = activity.getWindow().getDecorView();
		int width = 1080, height = 1920;
		root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		root.draw(canvas);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			// A dialog has a window of its own: drawn over the screen's middle, as it shows
			View box = dialog.getWindow().getDecorView();
			box.measure(View.MeasureSpec.makeMeasureSpec(width * 9 / 10, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
			box.layout(0, 0, box.getMeasuredWidth(), box.getMeasuredHeight());
			canvas.translate(width / 20f, (height - box.getMeasuredHeight()) / 2f);
			box.draw(canvas);
		}
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/** No backend until closed: its port is held by a socket that resets every connection. */
	public static AutoCloseable offline() throws IOException {
		Host.stopBackend();
		ServerSocket dead = new ServerSocket(BackendServer.PORT, 50, InetAddress.getLoopbackAddress());
		Thread reset = new Thread(() -> {
			try {
				while (true) {
					Socket socket = dead.accept();
					socket.setSoLinger(true, 0);
					socket.close();
				}
			} catch (IOException closed) {
				// closed: the port is let go once this thread leaves accept
			}
		});
		reset.start();
		return () -> {
			dead.close();
			reset.join();
		};
	}
}
