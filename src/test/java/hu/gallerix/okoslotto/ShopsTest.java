/*
 * Tests the shops page. Shops load from the backend, a saved file or a raw resource, and are
 * ordered by distance once a location arrives. Shops open on MapActivity with a detail pane and
 * markers, and the location permission's refusal dialogs are checked. The static block makes
 * binding LocationService actually create it, so location updates reach the page. The private
 * start() follows the splash to the main screen but returns MainActivity's controller, which lets
 * the test pause, stop and restart it by hand around the map screen. Only the tests that need the
 * backend start it.
 */
package hu.gallerix.okoslotto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import hu.gallerix.okoslotto.activities.MainActivity;
import hu.gallerix.okoslotto.activities.MapActivity;
import hu.gallerix.okoslotto.activities.SplashActivity;
import hu.gallerix.okoslotto.model.Shop;
import hu.gallerix.okoslotto.services.CacheService;
import hu.gallerix.okoslotto.utils.StorageUtils;

/** The shops page ordered by distance, a shop on the map, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class ShopsTest {

	static {
		// As on a device: binding LocationService creates it
		System.setProperty("robolectric.bindRealServices", "true");
	}

	private static final String FINE = Manifest.permission.ACCESS_FINE_LOCATION;

	@Test
	public void shopsByDistanceAndOnTheMap() {
		// start() does not start the backend, unlike Host.startToMain.
		Host.backend();
		ActivityController<MainActivity> controller = start();
		MainActivity main = controller.get();
		main.findViewById(R.id.shops_page).performClick();
		ListView list = main.findViewById(R.id.shop_list);
		assertTrue(Host.runUntil(() -> list.getAdapter().getCount() == 5, 5000));
		// The page asks for fine location on opening. The shadow records the request but never
		// answers, so the grant and the result callback are both done by hand.
		ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
		assertArrayEquals(new String[]{FINE}, request.requestedPermissions);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(FINE);
		main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});

		// The shop on Győri út (closed on Wednesday and Sunday) on the map
		assertEquals("Lottózó - Győri út", name(list, 4));
		list.performItemClick(list.getAdapter().getView(4, null, list), 4, 4);
		// Done by hand as the system would when the map covers the main screen; the restart
		// further down undoes it.
		controller.pause().stop();
		MapActivity map = Host.follow(MapActivity.class, 3000);
		View pane = map.findViewById(R.id.detail_pane);
		assertTrue(Host.runUntil(() -> pane.getVisibility() == View.VISIBLE, 3000));
		assertEquals("Győri út 18.", text(map, R.id.shop_address));
		assertEquals("06:30-17:30", text(map, R.id.shop_opening_hours_monday));
		assertEquals(map.getString(R.string.text_closed), text(map, R.id.shop_opening_hours_wednesday));
		assertEquals("07:00-12:00", text(map, R.id.shop_opening_hours_saturday));
		assertEquals(map.getString(R.string.text_closed), text(map, R.id.shop_opening_hours_sunday));
		// An array slot lets the async callback hand the map out of the lambda.
		GoogleMap[] google = new GoogleMap[1];
		((MapView) map.findViewById(R.id.map)).getMapAsync(m -> google[0] = m);
		// Its marker among the others, the camera on it
		assertTrue(Host.runUntil(() -> google[0] != null && google[0].getMarkers().size() == 5, 3000));
		// marker() fails with NoSuchElementException if no marker sits exactly there, so this also
		// proves the marker exists.
		assertEquals(new LatLng(47.6741, 16.6012), marker(google[0], new LatLng(47.6741, 16.6012)).getPosition());
		assertEquals(new LatLng(47.6741, 16.6012), google[0].getCameraPosition().target);
		map.findViewById(R.id.button_navigate).performClick();
		Intent navigate = Host.nextStarted();
		assertEquals(Intent.ACTION_VIEW, navigate.getAction());
		assertEquals("http://maps.google.com/maps?daddr=47.6741,16.6012", navigate.getDataString());
		// A tap on another shop's marker shows that one; a tap beside the markers closes the pane
		google[0].clickMarker(marker(google[0], new LatLng(47.6857, 16.5905)));
		Host.run(100);
		assertEquals("Várkerület 45.", text(map, R.id.shop_address));
		// A point away from every marker, so it counts as a tap on the map.
		google[0].clickMap(new LatLng(47.68, 16.58));
		Host.run(100);
		assertEquals(View.GONE, pane.getVisibility());

		// Back on the list (the page binds LocationService as it starts again), the person's location arrives
		map.finish();
		controller.restart().resume();
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// Waits until the page has registered for updates; a location simulated before that would
		// reach no listener.
		assertTrue(Host.runUntil(() -> !shadowOf(manager).getLocationUpdateListeners().isEmpty(), 3000));
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(47.6745);
		here.setLongitude(16.6010);
		// From 47.6745,16.6010 to the Győri út shop at 47.6741,16.6012: 0.0004° of latitude is
		// about 44.5 m, and 0.0002° of longitude at this latitude is about 15 m, so the distance
		// is about 47 m. That makes it the nearest shop.
		shadowOf(manager).simulateLocation(here);
		assertTrue(Host.runUntil(() -> name(list, 0).equals("Lottózó - Győri út"), 3000));
		for (int i = 1; i < 5; i++) {
			// Each shop is no farther than the next, so the whole list is in non-decreasing
			// distance order.
			assertTrue(((Shop) list.getAdapter().getItem(i - 1)).getDistance() <= ((Shop) list.getAdapter().getItem(i)).getDistance());
		}
		assertEquals("47 m", text(list.getAdapter().getView(0, null, list), R.id.shop_distance));
		assertEquals("Nemzeti Dohánybolt - Ágfalvi út", name(list, 4));
	}

	/** Offline, the shops come from the file the last download saved, else from R.raw.shopdata. */
	@Test
	public void shopsOfflineFromSavedFileThenRaw() throws Exception {
		// No download has happened yet and no file is saved, so the list must come from the raw
		// resource.
		try (AutoCloseable offline = Host.offline()) {
			MainActivity first = start().get();
			assertTrue(Host.runUntil(() -> shops(first).contains("Lottózó (Példa utca)"), 5000));
		}
		Host.backend();
		MainActivity online = start().get();
		assertTrue(Host.runUntil(() -> shops(online).contains("Trafik - Várkerület"), 5000));
		// The online load saved the file the next offline start reads.
		assertTrue(StorageUtils.getShopsJsonFile(online).exists());

		try (AutoCloseable offline = Host.offline()) {
			// The app starts anew (a new process: nothing cached)
			CacheService.INSTANCE.setShopsData(null);
			MainActivity again = start().get();
			assertTrue(Host.runUntil(() -> shops(again).contains("Trafik - Várkerület"), 5000));
		}
	}

	/** Location refused: the denied message; next visit the rationale, Allow asks again, refused for good: the never-ask message. */
	@Test
	public void locationRefused() {
		Host.backend();
		MainActivity main = start().get();
		main.findViewById(R.id.shops_page).performClick();
		ShadowActivity.PermissionsRequest first = shadowOf(main).getLastRequestedPermission();
		// The rationale flag is set before the denial, which yields the plain denied message.
		shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(FINE, true);
		main.onRequestPermissionsResult(first.requestCode, first.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
		assertEquals(main.getString(R.string.dialog_message_location_permission_denied), dialogMessage(true));

		main.findViewById(R.id.games_page).performClick();
		// Returning to the page shows the rationale first; pressing its positive button issues a
		// new request.
		main.findViewById(R.id.shops_page).performClick();
		assertEquals(main.getString(R.string.dialog_message_location_permission_rationale), dialogMessage(true));
		ShadowActivity.PermissionsRequest second = shadowOf(main).getLastRequestedPermission();
		assertNotSame(first, second);
		// After this denial the rationale flag is false, which the app treats as never ask again;
		// that dialog is left open.
		shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(FINE, false);
		main.onRequestPermissionsResult(second.requestCode, second.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
		assertEquals(main.getString(R.string.dialog_message_location_permission_denied_never_ask), dialogMessage(false));
	}

	/** The message of the dialog on screen, closed with its positive button if asked. */
	private static String dialogMessage(boolean click) {
		// Lets a just-requested dialog appear before it is read; it is cast to the androidx
		// AlertDialog the app shows.
		Host.run(100);
		androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
		if (click) {
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			Host.run(100);
		}
		return message;
	}

	/** The shops the shops page lists, once the person has gone there. */
	private static List<String> shops(MainActivity main) {
		main.findViewById(R.id.shops_page).performClick();
		ListView list = main.findViewById(R.id.shop_list);
		List<String> names = new ArrayList<>();
		// The list or its adapter can be null before the page is built; the result is then empty,
		// and runUntil keeps polling.
		for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			names.add(name(list, i));
		}
		return names;
	}

	private static String name(ListView list, int position) {
		// Reads the Shop item rather than the row view, so no view is inflated.
		return ((Shop) list.getAdapter().getItem(position)).getName();
	}

	private static String text(Object parent, int id) {
		// Accepts either a row view or an activity as the place to look up the id.
		View view = parent instanceof View ? ((View) parent).findViewById(id) : ((Activity) parent).findViewById(id);
		return ((TextView) view).getText().toString();
	}

	private static Marker marker(GoogleMap map, LatLng position) {
		// get() throws if no marker has that exact position.
		return map.getMarkers().stream().filter(m -> m.getPosition().equals(position)).findFirst().get();
	}

	/** Host.startToMain without starting the backend, keeping the main screen's controller for its stop and restart. */
	private static ActivityController<MainActivity> start() {
		Application app = RuntimeEnvironment.getApplication();
		SplashActivity splash = Host.launch(SplashActivity.class, new Intent(app, SplashActivity.class));
		// Waits for either the 18+ dialog or any started activity, since the statement may already
		// have been accepted.
		Host.runUntil(() -> splash.getSupportFragmentManager().findFragmentByTag("adult_content_statement") != null
				|| shadowOf(app).peekNextStartedActivity() != null, 15000);
		if (splash.getSupportFragmentManager().findFragmentByTag("adult_content_statement") != null) {
			Host.dialog(splash, "adult_content_statement", 0).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		}
		Intent[] next = new Intent[1];
		// Takes the next started intent, expected to be MainActivity, and builds it under a
		// controller the test owns.
		Host.runUntil(() -> (next[0] = Host.nextStarted()) != null, 5000);
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().visible();
		// The games page's banner images load first: leaving the page while they load makes GameListFragment fail
		Host.run(2000);
		return main;
	}
}
