package hu.gallerix.okoslotto.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import butterknife.ButterKnife;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.ui.IconGenerator;
import com.squareup.otto.Subscribe;

import hu.gallerix.okoslotto.OkoslottoApplication;
import hu.gallerix.okoslotto.R;
import hu.gallerix.okoslotto.events.MapListItemSelectedEvent;
import hu.gallerix.okoslotto.events.PushEvent;
import hu.gallerix.okoslotto.model.Shop;
import hu.gallerix.okoslotto.model.analytics.OLTAnalytics;
import hu.gallerix.okoslotto.services.CacheService;
import hu.gallerix.okoslotto.services.ServiceLocator;
import hu.gallerix.okoslotto.utils.ObjectUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapActivity extends BaseActivity implements ClusterManager.OnClusterItemClickListener<Shop> {

    private static final LatLng CENTER = new LatLng(47.6816619, 16.5844795);

    Toolbar toolbar;

    MapView mapView;

    View detailPane;

    TextView shopAddress;

    TextView openingHoursMonday;

    TextView openingHoursTuesday;

    TextView openingHoursWednesday;

    TextView openingHoursThursday;

    TextView openingHoursFriday;

    TextView openingHoursSaturday;

    TextView openingHoursSunday;

    private ClusterManager<Shop> mClusterManager;

    private ShopClusterRenderer mClusterRenderer;
    private Shop selectedShop;
    private boolean mMapInitialZoom;
    private int MAX_ZOOM_SINGLE_POINT = 15;
    private final int DEFAULT_ZOOM_SOPRON = 13;
    private List<Shop> shops;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Bundle extras = getIntent().getExtras();
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_map);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.drawable.icon_nav_left_arrow);
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
        setStatusBarColor(R.color.primary);

        final Shop shop = extras != null && extras.containsKey("shop") ? (Shop) extras.getSerializable("shop") : null;

        if (shop != null) {
            this.selectedShop = shop;
        }

        shops = CacheService.INSTANCE.getShopsData();
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(googleMap -> {
            mClusterManager = new ClusterManager<>(MapActivity.this, googleMap);
            mClusterRenderer = new ShopClusterRenderer(MapActivity.this, googleMap, mClusterManager);

            if (selectedShop != null) {
                ServiceLocator.bus().post(new MapListItemSelectedEvent<>(mapView, shop));
            } else {
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(CENTER, DEFAULT_ZOOM_SOPRON));
            }

            mClusterManager.setRenderer(mClusterRenderer);
            mClusterManager.setOnClusterItemClickListener(MapActivity.this);

            // Distance from the selected shop to its nearest other shop decides the single point zoom.
            float nearestDistance = 0;
            if (selectedShop != null && shops != null) {
                for (Shop s : shops) {
                    float[] result = new float[1];
                    Location.distanceBetween(s.getLatitude(), s.getLongitude(), selectedShop.getLatitude(), selectedShop.getLongitude(), result);
                    if (nearestDistance == 0 || nearestDistance > result[0]) {
                        if (result[0] != 0) {
                            nearestDistance = result[0];
                        }
                    }
                }
            }

            if (nearestDistance == 0) {
                // Nothing measured (no shop preselected): the default single point zoom stays.
            } else if (nearestDistance < 50) {
                MAX_ZOOM_SINGLE_POINT = 19;
            } else if (nearestDistance < 250) {
                MAX_ZOOM_SINGLE_POINT = 17;
            } else if (nearestDistance < 417) {
                MAX_ZOOM_SINGLE_POINT = 16;
            }

            googleMap.setOnCameraChangeListener(mClusterManager);
            googleMap.setOnMarkerClickListener(mClusterManager);
            googleMap.getUiSettings().setMapToolbarEnabled(false);
            googleMap.setOnMapClickListener(latLng -> ServiceLocator.bus().post(new MapListItemSelectedEvent<Shop>(mapView, null)));

            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                showCustomToast(getString(R.string.maps_location_disabled));
            } else {
                googleMap.setMyLocationEnabled(true);
            }
        });

        updateMarkers();
    }

    @Override
    protected void onResume() {
        mapView.onResume();
        super.onResume();
        ServiceLocator.bus().register(this);
        if (selectedShop != null) {
            OLTAnalytics.trackScreen(String.format(getString(R.string.ga_terkep), selectedShop.getAddress()));
            OLTAnalytics.trackFirebaseScreen(String.format(getString(R.string.ga_terkep), selectedShop.getAddress()), MapActivity.class.getSimpleName());
        }
    }

    @Override
    protected void onPause() {
        ServiceLocator.bus().unregister(this);
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        mapView.onLowMemory();
        super.onLowMemory();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        mapView.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    public void onNavigateClicked(View view) {
        Bundle bundle = new Bundle();
        bundle.putString(getString(R.string.firebaseAnalytics_lottery_name_parameter), selectedShop.getName());
        OkoslottoApplication.firebaseAnalytics.logEvent(getString(R.string.firebaseAnalytics_map_navigation_event), bundle);
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?daddr=" + selectedShop.getLatitude() + "," + selectedShop.getLongitude())));
    }


    private void updateMarkers() {
        mapView.getMapAsync(googleMap -> {
            mClusterManager.clearItems();

            if (shops != null) {
                mClusterManager.addItems(shops);
                mClusterManager.cluster();
            }

            try {
                if (!mMapInitialZoom) {
                    resetMapPosition(googleMap);
                    mMapInitialZoom = true; // Only perform initial zoom once.
                }
            } catch (IllegalStateException e) {
                Log.w(MapActivity.class.getSimpleName(), "updateMarkers called in an invalid state", e);
            }
        });
    }

    private void resetMapPosition(GoogleMap googleMap) {
        final Collection<Marker> markers = mClusterManager.getMarkerCollection().getMarkers();

        if (markers == null || markers.isEmpty()) {
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(CENTER, DEFAULT_ZOOM_SOPRON));

            return;
        }

        if (markers.size() == 1) {
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(markers.iterator().next().getPosition(), MAX_ZOOM_SINGLE_POINT));
        } else {
            final LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
            for (Marker marker : markers) {
                boundsBuilder.include(marker.getPosition());
            }

            googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 100));
        }
    }

    @Subscribe
    public void onShopSelected(MapListItemSelectedEvent<Shop> event) {

        if (event != null && event.getItem() != null) {
            OLTAnalytics.trackEvent(getString(R.string.ga_terkep_kategoria), event.getItem().getName(), null);
        }

        if (ObjectUtils.equals(selectedShop, event.getItem())) {
            if (selectedShop == null) {
                return;
            }

            mapView.getMapAsync(googleMap -> googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(CameraPosition.fromLatLngZoom(new LatLng(selectedShop.getLatitude(), selectedShop.getLongitude()), Math.max(MAX_ZOOM_SINGLE_POINT, googleMap.getCameraPosition().zoom)))));
        }
        final Marker oldMarker = mClusterRenderer.getMarker(selectedShop);
        if (oldMarker != null) {
            try {
                oldMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.poi));
            } catch (Exception ignored) {
            }
        }

        selectedShop = event.getItem();

        mClusterRenderer.setSelectedShop(selectedShop);
        detailPane.setVisibility(selectedShop == null ? View.GONE : View.VISIBLE);

        if (selectedShop == null) {
            mapView.getMapAsync(googleMap -> googleMap.setPadding(0, 0, 0, 0));
            return;
        }

        final Marker newMarker = mClusterRenderer.getMarker(selectedShop);
        if (newMarker != null) {
            newMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.poi_selected));
        }

        shopAddress.setText(selectedShop.getAddress());

        openingHoursMonday.setText(assembleOpeningHour(selectedShop.getHny(), selectedShop.getHz()));
        openingHoursTuesday.setText(assembleOpeningHour(selectedShop.getKny(), selectedShop.getKz()));
        openingHoursWednesday.setText(assembleOpeningHour(selectedShop.getSzeny(), selectedShop.getSzez()));
        openingHoursThursday.setText(assembleOpeningHour(selectedShop.getCsny(), selectedShop.getCsz()));
        openingHoursFriday.setText(assembleOpeningHour(selectedShop.getPny(), selectedShop.getPz()));
        openingHoursSaturday.setText(assembleOpeningHour(selectedShop.getSzony(), selectedShop.getSzoz()));
        openingHoursSunday.setText(assembleOpeningHour(selectedShop.getVny(), selectedShop.getVz()));

        mapView.getMapAsync(googleMap -> {
            googleMap.setPadding(0, getResources().getDimensionPixelSize(R.dimen.shop_detail_pane_height), 0, 0);
            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(CameraPosition.fromLatLngZoom(new LatLng(selectedShop.getLatitude(), selectedShop.getLongitude()), Math.max(MAX_ZOOM_SINGLE_POINT, googleMap.getCameraPosition().zoom))));
        });
    }

    private String assembleOpeningHour(String from, String to) {
        if (TextUtils.isEmpty(from) || TextUtils.isEmpty(to)) {
            return getString(R.string.text_closed);
        }

        return from + "-" + to;
    }

    @Override
    public boolean onClusterItemClick(Shop shop) {
        ServiceLocator.bus().post(new MapListItemSelectedEvent<>(mapView, shop));
        return true;
    }

    @Subscribe
    public void onPushMessage(PushEvent event) {
        showPushAlert(event);
    }

    private static class ShopClusterRenderer extends DefaultClusterRenderer<Shop> {
        private static final float LABEL_WIDTH = 34f;
        private static final float PADDING = 5f;

        private final Map<Shop, Marker> mShop2Marker = new HashMap<>();
        private Shop selectedShop;
        private IconGenerator iconGenerator;
        private Context context;

        private final int labelWidthPx, paddingPx;

        public ShopClusterRenderer(Context context, GoogleMap map, ClusterManager<Shop> clusterManager) {
            super(context, map, clusterManager);
            this.context = context;
            labelWidthPx = (int) (LABEL_WIDTH * context.getResources().getDisplayMetrics().density + 0.5f);
            paddingPx = (int) (PADDING * context.getResources().getDisplayMetrics().density + 0.5f);

            iconGenerator = new IconGenerator(context);
            iconGenerator.setContentView(createLabel());
            iconGenerator.setBackground(context.getResources().getDrawable(R.drawable.poi_cluster));
        }

        private TextView createLabel() {
            final TextView label = new TextView(context);
            label.setId(R.id.text);
            label.setLayoutParams(new FrameLayout.LayoutParams(labelWidthPx, ViewGroup.LayoutParams.WRAP_CONTENT));
            label.setTextAppearance(context, R.style.POIGroupTextAppearance);
            label.setGravity(Gravity.CENTER_HORIZONTAL);
            label.setPadding(0, paddingPx, 0, 0);

            return label;
        }

        @Override
        protected void onBeforeClusterItemRendered(Shop item, MarkerOptions markerOptions) {
            markerOptions.icon(BitmapDescriptorFactory.fromResource(ObjectUtils.equals(selectedShop, item) ? R.drawable.poi_selected : R.drawable.poi));
        }

        @Override
        protected void onBeforeClusterRendered(Cluster<Shop> cluster, MarkerOptions markerOptions) {
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(iconGenerator.makeIcon(Integer.toString(cluster.getSize()))));
        }

        @Override
        protected void onClusterItemRendered(Shop clusterItem, Marker marker) {
            mShop2Marker.put(clusterItem, marker);
        }

        @Override
        protected int getBucket(Cluster<Shop> cluster) {
            return super.getBucket(cluster);
        }

        @Override
        protected boolean shouldRenderAsCluster(Cluster<Shop> cluster) {
            return cluster.getSize() > 1;
        }

        public void setSelectedShop(Shop selected) {
            this.selectedShop = selected;
        }

        @Override
        public Marker getMarker(Shop clusterItem) {
            return mShop2Marker.get(clusterItem);
        }
    }
}
