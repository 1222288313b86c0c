/*
 * Hosts the app's main screen: a four-page pager (games, favorites, news, shops) kept in step with
 * a bottom navigation bar, plus toolbar buttons for settings and info. On creation it loads the
 * locally stored games data into the cache and posts a GamesDownloadedEvent. Depending on the
 * intent extras, it may then jump to a page or open GamesActivity. Selecting the shops page sends
 * a location permission check through MainActivityPermissionsDispatcher. Once permission is
 * granted, a ServiceConnection to LocationService is created, which bindConnection and
 * unbindConnection, exposed to ShopListFragment through its listener interface, bind and unbind.
 * While resumed, the activity receives push events from the bus and may show a connectivity alert
 * or start data updates.
 */
package hu.gallerix.okoslotto.activities;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.squareup.otto.Subscribe;

import hu.gallerix.okoslotto.OkoslottoApplication;
import hu.gallerix.okoslotto.R;
import hu.gallerix.okoslotto.dialogs.AlertDialogFragment;
import hu.gallerix.okoslotto.dialogs.PermissionDialogFactory;
import hu.gallerix.okoslotto.events.GamesDownloadedEvent;
import hu.gallerix.okoslotto.events.PushEvent;
import hu.gallerix.okoslotto.fragments.FavoriteListFragment;
import hu.gallerix.okoslotto.fragments.GameListFragment;
import hu.gallerix.okoslotto.fragments.NewsListFragment;
import hu.gallerix.okoslotto.fragments.ShopListFragment;
import hu.gallerix.okoslotto.model.AlertType;
import hu.gallerix.okoslotto.model.DataUpdateStatus;
import hu.gallerix.okoslotto.model.analytics.OLTAnalytics;
import hu.gallerix.okoslotto.model.game.GameType;
import hu.gallerix.okoslotto.model.response.GameResponse;
import hu.gallerix.okoslotto.services.LocationService;
import hu.gallerix.okoslotto.services.MigrationManager;
import hu.gallerix.okoslotto.services.ServiceLocator;
import hu.gallerix.okoslotto.utils.NetworkUtil;
import hu.gallerix.okoslotto.utils.StorageUtils;

import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;

import permissions.dispatcher.PermissionRequest;

public class MainActivity extends BaseActivity implements ShopListFragment.LocationServiceBindingListener, NavigationBarView.OnItemSelectedListener {

    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Request code handed to the Play services error dialog so its result can be told apart from
     * other activity results.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    /**
     * Assigned by MainActivity$$ViewBinder during ButterKnife.bind and nulled by its unbind; the
     * view fields are package-private so that binder can set them.
     */
    Toolbar toolbar;

    ImageButton toolbarSettingsButton;

    ImageButton toolbarInfoButton;

    ViewPager mainPager;

    BottomNavigationView bottomNavigationView;

    private FirebaseRemoteConfig firebaseRemoteConfig;
    /**
     * Read from the "alertType" extra in onCreate; it becomes NONE when the extra holds null.
     */
    private AlertType alertType;

    /**
     * Received in onServiceConnected and left at its last value after a disconnect.
     */
    private LocationService mService;
    /**
     * True from onServiceConnected until onServiceDisconnected or unbindConnection, so
     * unbindService is only called while a binding is live.
     */
    private boolean mBound;
    /**
     * Null until location permission is held and getConnection runs; createConnection treats null
     * as "not yet set up".
     */
    private ServiceConnection mConnection;
    /**
     * The list order fixes the page indices (0 games, 1 favorites, 2 news, 3 shops), and the page
     * listener, trackPage, onNavigationItemSelected and the intent handling all rely on these
     * indices.
     */
    private List<Fragment> mainFragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must follow setContentView, because the binder looks the views up in the inflated
        // layout, and must precede every use of toolbar and the buttons below.
        ButterKnife.bind(this);
        // The result is ignored, so creation continues even when Play services are unavailable.
        checkPlayServices();
        setStatusBarColor(R.color.primary);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbarSettingsButton.setOnClickListener(view -> startActivity(new Intent(view.getContext(), SettingsActivity.class)));
        toolbarInfoButton.setOnClickListener(view -> {
            Bundle params = new Bundle();
            params.putString("subscreen_neve", "informaciok");
            OkoslottoApplication.firebaseAnalytics.logEvent("informacio_gomb_kattintas", params);
            startActivity(new Intent(view.getContext(), InfoActivity.class));
        });
        // Each fragment is created once and the adapter returns the same instance for its
        // position; Arrays.asList gives a fixed-size list, so getCount stays at 4.
        mainFragments = Arrays.asList(GameListFragment.newInstance(), FavoriteListFragment.newInstance(), NewsListFragment.newInstance(), ShopListFragment.newInstance());
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page is resumed; the other
        // pages stay started.
        mainPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager(),FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return mainFragments.get(position);
            }

            @Override
            public int getCount() {
                return mainFragments.size();
            }
        });
        mainPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(final int position) {
                // Each page change first logs the screen view, then selects the matching bar item.
                trackPage(position);
                switch (position) {
                    case 0:
                        bottomNavigationView.setSelectedItemId(R.id.games_page);
                        break;
                    case 1:
                        bottomNavigationView.setSelectedItemId(R.id.favorites_page);
                        break;
                    case 2:
                        bottomNavigationView.setSelectedItemId(R.id.news_page);
                        break;
                    case 3:
                        bottomNavigationView.setSelectedItemId(R.id.shops_page);
                        // This runs on every visit to the shops page, but createConnection only
                        // acts while mConnection is null. Once permission has been granted, later
                        // visits do nothing; while it is still missing, each visit starts the
                        // check again.
                        createConnection();
                        break;
                }

            }

            @Override
            public void onPageScrollStateChanged(final int state) {

            }
        });
        // Bar taps go to onNavigationItemSelected, which moves the pager, and pager moves set the
        // bar item above; together they keep the two in step.
        bottomNavigationView.setOnItemSelectedListener(this);
        firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600)
                .build();
        firebaseRemoteConfig.setConfigSettingsAsync(configSettings);

        SharedPreferences appPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Migration runs only when an "fcmToken" key exists, "token" holds a non-empty string, and
        // "gcmToFcmMigrationDone" is not yet true.
        if (appPrefs.contains("fcmToken") && !TextUtils.isEmpty(appPrefs.getString("token", null))) {
            if (!appPrefs.getBoolean("gcmToFcmMigrationDone", false)) {
                MigrationManager migrationManager = new MigrationManager(appPrefs);
                migrationManager.doMigration();
            }
        }

        GameResponse response;
        // try-with-resources closes the reader. Any Throwable, such as a missing file or malformed
        // JSON, falls back to an empty GameResponse, so the cache is still filled and the event is
        // still posted.
        try (InputStreamReader gamesJsonStreamReader = new InputStreamReader(StorageUtils.getGamesJsonStream(ServiceLocator.context()))) {
            response = ServiceLocator.gson().fromJson(gamesJsonStreamReader, GameResponse.class);
        } catch (Throwable t) {
            Log.e(TAG, "Error occured during reading local games data file:", t);
            response = new GameResponse();
        }
        // Guards against a null result from the parser.
        if(response != null) {
            ServiceLocator.cacheService().setGamesData(response.getGames(), false);
            // Posted after the cache is set, so subscribers read the new data.
            ServiceLocator.bus().post(new GamesDownloadedEvent());
        }
        // A true "newsHaveInvoked" opens the news page and skips the alert handling, while a false
        // value falls through to it. "favouriteBack" is checked only when "newsHaveInvoked" is
        // absent.
        if (getIntent().hasExtra("newsHaveInvoked")) {
            Boolean openNews = getIntent().getBooleanExtra("newsHaveInvoked", false);
            if(openNews){
                mainPager.setCurrentItem(2);

                return ;
            }
        } else if (getIntent().getBooleanExtra("favouriteBack", false)) {
            mainPager.setCurrentItem(1);
            return;
        }

        // Without an "alertType" extra, the pager stays on its first page.
        if(!(getIntent().hasExtra("alertType"))) {
            return;
        }

        alertType = (AlertType) getIntent().getExtras().getSerializable("alertType");

        if(alertType == null) {
            alertType = AlertType.NONE;
        }

        // Each game alert opens GamesActivity for that game and logs a view_item event. The
        // _CLOSING variants open the same game as their base type; for example, KENO_CLOSING opens
        // KENO. NEWS selects page 2, and NONE or any other value does nothing.
        switch (alertType) {
            case LOTTO5: {
                startActivity(GameType.LOTTO5);
                analyticsViewItemEvent(GameType.LOTTO5);
                break;
            }
            case LOTTO6: {
                startActivity(GameType.LOTTO6);
                analyticsViewItemEvent(GameType.LOTTO6);
                break;
            }
            case LOTTO7: {
                startActivity(GameType.LOTTO7);
                analyticsViewItemEvent(GameType.LOTTO7);
                break;
            }
            case PUTTO: {
                startActivity(GameType.PUTTO);
                analyticsViewItemEvent(GameType.PUTTO);
                break;
            }
            case EURO: {
                startActivity(GameType.EUROJACKPOT);
                analyticsViewItemEvent(GameType.EUROJACKPOT);
                break;
            }
            case KENO: {
                startActivity(GameType.KENO);
                analyticsViewItemEvent(GameType.KENO);
                break;
            }

            case JOKER: {

                startActivity(GameType.JOKER);
                analyticsViewItemEvent(GameType.JOKER);
                break;
            }

            case LOTTO5_CLOSING: {
                startActivity(GameType.LOTTO5);
                analyticsViewItemEvent(GameType.LOTTO5);
                break;
            }
            case LOTTO6_CLOSING: {
                startActivity(GameType.LOTTO6);
                analyticsViewItemEvent(GameType.LOTTO6);
                break;
            }
            case LOTTO7_CLOSING: {
                startActivity(GameType.LOTTO7);
                analyticsViewItemEvent(GameType.LOTTO7);
                break;
            }
            case EURO_CLOSING: {
                startActivity(GameType.EUROJACKPOT);
                analyticsViewItemEvent(GameType.EUROJACKPOT);
                break;
            }
            case KENO_CLOSING: {
                startActivity(GameType.KENO);
                analyticsViewItemEvent(GameType.KENO);
                break;
            }
            case PUTTO_CLOSING: {
                startActivity(GameType.PUTTO);
                analyticsViewItemEvent(GameType.PUTTO);
                break;
            }

            case NEWS: {
                mainPager.setCurrentItem(2);
                break;
            }
            default:
                break;
        }

    }


    /**
     * Builds a one-item Firebase view_item event: the currency comes from a string resource, and
     * both the event value and the item bundle use the game's base price.
     */
    private void analyticsViewItemEvent(GameType gameType) {
        Bundle productBundle = OLTAnalytics.getGameItemBundle(getString(gameType.getTrackName()), (double) gameType.getBasePrice());

        Bundle eventBundle = new Bundle();
        eventBundle.putString(FirebaseAnalytics.Param.CURRENCY, getString(R.string.firebaseAnalytics_huf_value));
        eventBundle.putDouble(FirebaseAnalytics.Param.VALUE, gameType.getBasePrice());
        eventBundle.putParcelableArray(FirebaseAnalytics.Param.ITEMS, new Parcelable[]{productBundle});

        OkoslottoApplication.firebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, eventBundle);
    }


    @Override
    public void onAttachFragment(final Fragment fragment) {

        if(fragment instanceof ShopListFragment){
            ShopListFragment listener = (ShopListFragment)fragment;
            listener.setLocationServiceBindingListener(this);
        }
    }

    /**
     * Positions outside 0 to 3 log nothing.
     */
    private void trackPage(final int position) {
        switch (position) {
            case 0:
                OLTAnalytics.trackScreen(getString(R.string.ga_jatekok));
                break;
            case 1:
                OLTAnalytics.trackScreen(getString(R.string.ga_kedvencek));
                break;
            case 2:
                OLTAnalytics.trackScreen(getString(R.string.ga_hirek));
                break;
            case 3:
                OLTAnalytics.trackScreen(getString(R.string.ga_lottozok));
                break;
        }
    }

    /**
     * Overload taking a GameType; it passes the type to GamesActivity under the "gameType" extra.
     */
    private void startActivity(GameType gameType) {
        Intent gameIntent = new Intent(MainActivity.this, GamesActivity.class);
        gameIntent.putExtra("gameType", gameType);
        startActivity(gameIntent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered only while resumed and unregistered in onPause, so bus events posted while
        // paused are not delivered here.
        ServiceLocator.bus().register(this);
        // The connectivity alert needs a "dataUpdateStatus" extra, no network, a positive message
        // id and no alert already shown since the last onPause. When the extra is missing or the
        // network is up, an urgent-update flag instead starts the games, news, information and
        // banner updates.
        if (getIntent().hasExtra("dataUpdateStatus") && !NetworkUtil.isNetworkAvaliable()) {
            DataUpdateStatus dataUpdateStatus = (DataUpdateStatus) getIntent().getExtras().getSerializable("dataUpdateStatus");
            int messageId = dataUpdateStatus.getResourceStringId(dataUpdateStatus);
            if (messageId > 0 && !(OkoslottoApplication.getConnectionStatusAlertIsShownAlready())) {
                AlertDialogFragment fragment = AlertDialogFragment.newInstance(R.string.app_name, dataUpdateStatus.getResourceStringId(dataUpdateStatus), R.string.btn_close);
                // The callback only evaluates the answer and has no other effect.
                fragment.setCallback(answer -> answer.booleanValue());
                fragment.show(getSupportFragmentManager(), "conn");
                OkoslottoApplication.setConnectionStatusAlertIsShownAlready(true);
            }
        } else if(OkoslottoApplication.getIsUpdateUrgent()) {
            ServiceLocator.updater().startUpdateGames();
            ServiceLocator.updater().startUpdateNews();
            ServiceLocator.updater().startUpdateInformations();
            ServiceLocator.updater().startUpdateBanner();
        }
        if(mainPager != null) {
            trackPage(mainPager.getCurrentItem());
        }
        // Set on every resume, not only the first.
        OkoslottoApplication.setIsAppStartCompleted(true);
    }

    @Override
    protected void onPause() {
        ServiceLocator.bus().unregister(this);
        // Resetting the flag lets the connectivity alert show again on the next resume.
        OkoslottoApplication.setConnectionStatusAlertIsShownAlready(false);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mConnection = null;
    }

    /**
     * Returns true only when Play services report SUCCESS. A user-recoverable error shows Google's
     * resolution dialog; any other error shows a non-cancelable alert with a close button.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                Dialog dialog = GooglePlayServicesUtil.getErrorDialog(resultCode, this, PLAY_SERVICES_RESOLUTION_REQUEST);
                dialog.show();
            } else {
                Log.i(TAG, "This device is not supported.");
                AlertDialogFragment fragment = AlertDialogFragment.newInstance(
                        R.string.app_name,
                        R.string.play_services_error_msg,
                        R.string.btn_close);
                fragment.setCallback(result -> {
                    if (result) {
                        Intent intent = new Intent(MainActivity.this,
                                MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                });
                fragment.show(getSupportFragmentManager(),"play_error");
                fragment.setCancelable(false);
                fragment.setCallback(result -> {
                    if (!result) {
                        finish();
                    }
                });
            }
            return false;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back from any other page returns to page 0. From page 0, a home intent sends the task to
        // the background instead of finishing the activity.
        if (mainPager.getCurrentItem() > 0) {
            mainPager.setCurrentItem(0);
        } else {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    @Subscribe
    public void onPushMessage(PushEvent event) {
        showPushAlert(event);
    }


    // permissionscheck
    private void createConnection() {
        // Acts only while no connection object exists yet.
        if (mConnection == null) {
            MainActivityPermissionsDispatcher.getConnectionWithPermissionCheck(MainActivity.this);
        }
    }

    /**
     * Called by the dispatcher once permission is held. It only creates the connection object; the
     * binding itself happens in bindConnection.
     */
    void getConnection() {
        mConnection = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName className,
                                           IBinder service) {
                LocationService.ServiceBinder binder = (LocationService.ServiceBinder) service;
                // The cast requires LocationService to return its ServiceBinder from onBind.
                mService = binder.getService();
                mBound = true;
            }

            @Override
            public void onServiceDisconnected(ComponentName arg0) {
                mBound = false;
            }
        };
    }

    /**
     * Called by the dispatcher; the dialog receives the pending request so the user's choice can
     * continue or cancel it.
     */
    void showRationaleForLocation(PermissionRequest request) {
        PermissionDialogFactory.showRationaleDialog(this, request, getResources().getString(R.string.dialog_message_location_permission_rationale));
    }
    void showDeniedForLocation() {
        PermissionDialogFactory.showDeniedResponse(this, getResources().getString(R.string.dialog_message_location_permission_denied));
    }
    /**
     * Used when the system will no longer show the permission prompt.
     */
    void showNeverAskForLocation() {
        PermissionDialogFactory.showDeniedResponse(this, getResources().getString(R.string.dialog_message_location_permission_denied_never_ask));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dispatcher ignores request codes other than its own.
        MainActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void bindConnection() {
        // Does nothing until getConnection has run; BIND_AUTO_CREATE creates the service if it is
        // not running.
        if (mConnection != null) {
            Intent intent = new Intent(this, LocationService.class);
            bindService(intent, mConnection, BIND_AUTO_CREATE);
        }
    }

    @Override
    public void unbindConnection() {
        // mBound stays false until onServiceConnected, so an unbind requested before the
        // connection completes is skipped.
        if (mBound && mConnection != null) {
            unbindService(mConnection);
            mBound = false;
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull final MenuItem item) {
        if(item.getItemId() == R.id.games_page){
            mainPager.setCurrentItem(0);
        }else if(item.getItemId() == R.id.favorites_page){
            mainPager.setCurrentItem(1);
        }else if(item.getItemId() == R.id.news_page){
            mainPager.setCurrentItem(2);
        }else if(item.getItemId() == R.id.shops_page){
            mainPager.setCurrentItem(3);
        }
        return true;
    }
}
