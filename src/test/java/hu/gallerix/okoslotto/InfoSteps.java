package hu.gallerix.okoslotto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import hu.gallerix.okoslotto.activities.InfoActivity;
import hu.gallerix.okoslotto.activities.MainActivity;
import hu.gallerix.okoslotto.activities.SplashActivity;
import hu.gallerix.okoslotto.model.InfoType;
import hu.gallerix.okoslotto.model.InfoTypeWrapper;

/** Steps the info screen's tests share: the way to the info screen, its entries, the screens and permission prompts in between. */
final class InfoSteps {

	private InfoSteps() {
	}

	/**
	 * From the launcher (a first run: the 18+ dialog answered with Yes) to the main screen, then its toolbar info
	 * button. Not Host.startToMain: it takes the splash's notification permission prompt for the next screen when
	 * that comes before the dialog.
	 */
	static ActivityController<InfoActivity> openInfo() {
		Host.backend();
		SplashActivity splash = Host.launch(SplashActivity.class, new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
		Host.dialog(splash, "adult_content_statement", 15000).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.follow(MainActivity.class, 5000).findViewById(R.id.toolbar_info_button).performClick();
		return open(InfoActivity.class, null);
	}

	/** Taps an info entry (the list holds them in InfoType's order). */
	static void tap(InfoActivity info, InfoType type) {
		ListView list = info.findViewById(R.id.info_list);
		int position = type.ordinal();
		assertEquals(type, ((InfoTypeWrapper) list.getAdapter().getItem(position)).getInfoType());
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** Waits for the app to start that activity and starts it as the system does: the screen below is paused, then stopped. */
	static <T extends Activity> ActivityController<T> open(Class<T> type, ActivityController<?> from) {
		Intent[] found = new Intent[1];
		Host.runUntil(() -> {
			Intent next = Host.nextStarted();
			if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
				found[0] = next;
			}
			return found[0] != null;
		}, 5000);
		assertNotNull("the app did not start " + type.getSimpleName(), found[0]);
		if (from != null) {
			from.pause();
		}
		ActivityController<T> opened = Robolectric.buildActivity(type, found[0]).setup().visible();
		if (from != null) {
			from.stop();
		}
		return opened;
	}

	/** The next activity the app started, past the system's permission prompts (answered by allow). */
	static Intent nextStarted() {
		Intent next = Host.nextStarted();
		while (next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
			next = Host.nextStarted();
		}
		return next;
	}

	/** Answers the system's permission prompt the app asked for with "Allow": the screen is paused while the prompt shows. */
	static void allow(ActivityController<? extends Activity> screen, String permission) {
		Host.run(100);
		ShadowActivity.PermissionsRequest request = shadowOf(screen.get()).getLastRequestedPermission();
		assertNotNull("no permission asked for", request);
		assertEquals(permission, request.requestedPermissions[0]);
		screen.pause();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
		// The result as the system hands it back (this also ends the pending request, so the next one can be asked)
		Intent result = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
				.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_GRANTED});
		ReflectionHelpers.callInstanceMethod(Activity.class, screen.get(), "dispatchRequestPermissionsResult",
				ClassParameter.from(int.class, request.requestCode), ClassParameter.from(Intent.class, result));
		screen.resume();
		Host.run(100);
	}

	/** The message of the dialog showing (AlertDialogFragment's), which is then closed with its button. */
	static String closeDialog() {
		Host.run(100);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue("no dialog", dialog != null && dialog.isShowing());
		String message = shadowOf(dialog).getMessage().toString();
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Host.run(100);
		return message;
	}
}
