package hu.gallerix.okoslotto;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.synnapps.carouselview.CarouselView;

import hu.gallerix.okoslotto.activities.MapActivity;
import hu.gallerix.okoslotto.model.Shop;
import hu.gallerix.okoslotto.model.analytics.OLTAnalytics;
import hu.gallerix.okoslotto.services.CacheService;
import hu.gallerix.okoslotto.services.LocationService;
import hu.gallerix.okoslotto.services.MyFirebaseMessagingService;
import hu.gallerix.okoslotto.services.ServiceLocator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class StandInsScratchTest {

    @Test
    public void a_application() {
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof OkoslottoApplication);
        assertNotNull(OkoslottoApplication.tracker);
        assertNotNull(OkoslottoApplication.firebaseAnalytics);
        OLTAnalytics.trackScreen("screen");
        OLTAnalytics.trackEvent("cat", "act", null);
        OLTAnalytics.trackEcommerce("screen", "t1", "LOTTO5", 300);
        OLTAnalytics.trackFirebaseScreen("screen", "Cls");
        Robolectric.setupContentProvider(com.google.firebase.provider.FirebaseInitProvider.class, "hu.gallerix.okoslotto.firebaseinitprovider");
        assertFalse(FirebaseApp.getApps(app).isEmpty());
        FirebaseRemoteConfig rc = FirebaseRemoteConfig.getInstance();
        rc.setConfigSettingsAsync(new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(3600).build());
        shadowOf(Looper.getMainLooper()).idle();
        MyFirebaseMessagingService svc = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        Bundle b = new Bundle();
        b.putString("alertType", "keno");
        b.putString("title", "T");
        b.putString("message", "M");
        svc.onMessageReceived(new RemoteMessage(b));
        svc.onNewToken("token-1");
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("notifications: " + shadowOf((android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications());
    }

    @Test
    public void b_carousel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CarouselView carousel = (CarouselView) activity.getLayoutInflater().inflate(R.layout.fragment_games_list, null).findViewById(R.id.main_banner);
        ((ViewGroup) carousel.getParent()).removeView(carousel);
        List<Integer> filled = new ArrayList<>();
        List<Integer> clicked = new ArrayList<>();
        carousel.setImageListener((position, imageView) -> filled.add(position));
        carousel.setPageCount(3);
        carousel.setSlideInterval(2000);
        carousel.setImageClickListener(clicked::add);
        activity.setContentView(carousel, new ViewGroup.LayoutParams(400, 200));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        ViewPager pager = (ViewPager) carousel.getChildAt(0);
        System.out.println("pager " + pager.getWidth() + "x" + pager.getHeight() + " attached " + pager.isAttachedToWindow() + " children " + pager.getChildCount() + " carousel " + carousel.getWidth());
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(Arrays.asList(0, 1), filled);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(1, pager.getCurrentItem());
        assertTrue(filled.contains(2));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertEquals(0, pager.getCurrentItem());
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).performClick();
        }
        System.out.println("clicked " + clicked + " filled " + filled);
        assertFalse(clicked.isEmpty());
    }

    @Test
    public void c_location() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        System.out.println("providers " + lm.getProviders(true));
        org.robolectric.android.controller.ServiceController<LocationService> sc = Robolectric.buildService(LocationService.class).create();
        shadowOf(Looper.getMainLooper()).idle();
        Location loc = new Location(LocationManager.GPS_PROVIDER);
        loc.setLatitude(47.68);
        loc.setLongitude(16.58);
        loc.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(loc);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(ServiceLocator.getCurrentLocation());
        assertEquals(47.68, ServiceLocator.getCurrentLocation().getLatitude(), 1e-9);
        sc.destroy();
        Location loc2 = new Location(LocationManager.GPS_PROVIDER);
        loc2.setLatitude(1);
        loc2.setTime(System.currentTimeMillis() + 200000);
        shadowOf(lm).simulateLocation(loc2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(47.68, ServiceLocator.getCurrentLocation().getLatitude(), 1e-9);
        // with the network provider on, the stand-in takes it first
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        sc = Robolectric.buildService(LocationService.class).create();
        shadowOf(Looper.getMainLooper()).idle();
        Location loc3 = new Location(LocationManager.NETWORK_PROVIDER);
        loc3.setLatitude(46.5);
        loc3.setTime(System.currentTimeMillis() + 400000);
        shadowOf(lm).simulateLocation(loc3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(46.5, ServiceLocator.getCurrentLocation().getLatitude(), 1e-9);
        sc.destroy();
    }

    private static Shop shop(String name, String address, double lat, double lng) {
        Shop s = new Shop();
        s.setName(name);
        s.setAddress(address);
        s.setLatitude(lat);
        s.setLongitude(lng);
        s.setHny("8:00");
        s.setHz("18:00");
        return s;
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void d_map() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        List<Shop> shops = Arrays.asList(shop("A", "Sopron, Fo ter 1", 47.6816, 16.5845),
                shop("B", "Sopron, Varkerulet 2", 47.6900, 16.5900), shop("C", "Gyor, Baross 3", 47.6875, 17.6504));
        CacheService.INSTANCE.setShopsData(shops);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapActivity.class).putExtra("shop", shops.get(0));
        ActivityController<MapActivity> c = Robolectric.buildActivity(MapActivity.class, intent).setup();
        MapActivity a = c.get();
        settle();
        MapView mapView = a.findViewById(R.id.map);
        AtomicReference<GoogleMap> map = new AtomicReference<>();
        mapView.getMapAsync(map::set);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("map size " + mapView.getWidth() + "x" + mapView.getHeight() + " camera " + map.get().getCameraPosition());
        List<Marker> markers = map.get().getMarkers();
        System.out.println("markers " + markers.size());
        for (Marker m : markers) System.out.println("  " + m.getPosition());
        assertEquals(View.VISIBLE, a.findViewById(R.id.detail_pane).getVisibility());
        assertEquals("Sopron, Fo ter 1", ((TextView) a.findViewById(R.id.shop_address)).getText().toString());
        assertFalse(markers.isEmpty());
        Marker gyor = null;
        for (Marker m : markers) if (m.getPosition().longitude > 17) gyor = m;
        assertNotNull(gyor);
        assertTrue(map.get().clickMarker(gyor));
        settle();
        assertEquals("Gyor, Baross 3", ((TextView) a.findViewById(R.id.shop_address)).getText().toString());
        System.out.println("camera after click " + map.get().getCameraPosition() + " markers " + map.get().getMarkers().size());
        map.get().clickMap(new LatLng(47, 17));
        settle();
        assertEquals(View.GONE, a.findViewById(R.id.detail_pane).getVisibility());
        c.pause().stop().destroy();
    }
}
