/*
 * Runs the startup screen while several pieces of work run at once. It checks the installed
 * version against the update service, syncs notification subscriptions, and does a one-time
 * unsubscribe from game-closing topics. Meanwhile the shared updater refreshes games, news,
 * information and banner data and reports back through the Observer callback. Two flags, one for
 * the version check and one for fresh data, must both be true before the next screen opens
 * normally; a 10 second timeout, an offline path and an error path open it anyway with a status
 * saying why. An outdated version leads to a dialog that can download, verify and install a new
 * APK. A one-time age confirmation comes before the main screen, and a launch from a notification
 * goes to the matching screen.
 */
package hu.gallerix.okoslotto.activities;

import android.Manifest;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.preference.PreferenceManager;

import com.squareup.otto.Subscribe;

import hu.gallerix.okoslotto.OkoslottoApplication;
import hu.gallerix.okoslotto.R;
import hu.gallerix.okoslotto.dialogs.AlertDialogFragment;
import hu.gallerix.okoslotto.events.PushEvent;
import hu.gallerix.okoslotto.model.AlertType;
import hu.gallerix.okoslotto.model.DataUpdateStatus;
import hu.gallerix.okoslotto.model.NotificationSubscriptionsJson;
import hu.gallerix.okoslotto.model.UpdateInfoJson;
import hu.gallerix.okoslotto.model.analytics.OLTAnalytics;
import hu.gallerix.okoslotto.model.game.GameType;
import hu.gallerix.okoslotto.services.ServiceLocator;
import hu.gallerix.okoslotto.services.UpdateService;
import hu.gallerix.okoslotto.utils.NetworkUtil;
import hu.gallerix.okoslotto.utils.NotificationHelper;
import hu.gallerix.okoslotto.utils.TokenProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Observer;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func4;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Implements java.util.Observer so the shared updater can call update when its data state changes;
 * this instance is added as an observer in onResume and removed in onDestroy.
 */
public class SplashActivity extends BaseActivity implements Observer {


    private static final String TAG = MainActivity.class.getSimpleName();
    private static final String APK_NAME = "okoslotto.apk";
    private Handler mHandler;
    private CompositeSubscription mCompositeSubscription;
    private ProgressDialog mProgressDialog;
    /**
     * True once the version check has ended without a dialog still waiting, or has failed.
     * Together with mDataUpdateIsDone it decides in handleActivityInvoking whether startup is
     * complete. Both flags start false in the constructor and are set back to false after a normal
     * hand-off.
     */
    private Boolean mAppUpdateIsDone;
    /**
     * Holds the value of UpdateService.getAllDataAreFresh from the most recent update call.
     */
    private Boolean mDataUpdateIsDone;

    private SharedPreferences sharedPref;
    /**
     * Alert type read from the launching intent, passed on to the main screen when present.
     */
    private AlertType alertType;
    /**
     * Request code sent with the notification permission request.
     */
    private final int PERMISSION_REQUEST_CODE = 112;

    public SplashActivity() {

        mDataUpdateIsDone = mAppUpdateIsDone = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Removes every notification the app has shown as soon as the splash is created.
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancelAll();
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        if (getIntent().hasExtra("alertType")) {
            // valueOf needs the exact constant name, so the extra is upper-cased first; "lotto5"
            // becomes LOTTO5, while text matching no constant throws IllegalArgumentException.
            alertType = AlertType.valueOf(getIntent().getExtras().getSerializable("alertType").toString().toUpperCase());
        }

        // POST_NOTIFICATIONS is a runtime permission only from API 33, which is why the check is
        // greater than S_V2 (API 32).
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
            // The request is made only when no rationale is due. That is the case before the first
            // ask and after the user has chosen not to be asked again; after a plain denial it is
            // skipped.
            if (!shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                getNotificationPermission();
            }
        }
        mCompositeSubscription = new CompositeSubscription();
        setContentView(R.layout.activity_splash);
        setStatusBarColor(R.color.primary);
        // Two second timer that sets the minimum time the splash stays up; both the online zip and
        // the offline branch wait on it.
        final Observable timer = Observable.timer(2, TimeUnit.SECONDS);
        mHandler = new Handler(Looper.getMainLooper());
        // Fallback: if nothing has moved on within 10 seconds, this reports a connection error, so
        // startMain runs with CONN_ERROR unless both done flags are already true.
        timeoutRunnable = () -> handleActivityInvoking(true, false);
        mHandler.postDelayed(timeoutRunnable, 10000);
        if (NetworkUtil.isNetworkAvaliable()) {
            mProgressDialog = new ProgressDialog(SplashActivity.this);
            final Observable updateInfo = ServiceLocator.autoUpdaterService().getUpdateInfo();
            // Subscription state is looked up by platform, FCM token, stored user id and
            // advertising id, the last defaulting to an empty string.
            final Observable notificationSubscriptions = ServiceLocator.customTrackingService().
                    getNotificationSubscriptions(
                            "android_fcm", TokenProvider.getFcmToken(sharedPref),
                            sharedPref.getString("userid", null),
                            sharedPref.getString("advertisingId", "")
                    );
            // zip emits once, after all four sources have emitted, so the result arrives no sooner
            // than two seconds in. If any source fails, the whole zip goes to the error handler
            // below and startup continues as offline.
            Subscription subscription = Observable.zip(timer, updateInfo, unsubscribeGameClosingNotifications(),
                    notificationSubscriptions, new Func4<Object, UpdateInfoJson, Boolean, NotificationSubscriptionsJson, UpdateInfoJson>() {
                        @Override
                        public UpdateInfoJson call(Object o, UpdateInfoJson updateInfoJson, Boolean unsubscriptionDone, NotificationSubscriptionsJson subscriptions) {
                            if (unsubscriptionDone) {
                                sharedPref.edit().putBoolean("gameclosing_unsubscription", true).apply();
                            }

                            // Each topic name returned by the server becomes a boolean preference
                            // key holding its subscribed state.
                            for (Map.Entry<String, Boolean> entry : subscriptions.getMap().entrySet()) {
                                sharedPref.edit().putBoolean(entry.getKey(), entry.getValue()).apply();
                            }

                            return updateInfoJson;
                        }
                    }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<UpdateInfoJson>() {
                        @Override
                        public void call(UpdateInfoJson updateInfoJson) {
                            if (mProgressDialog != null)
                                mProgressDialog.hide();

                            PackageInfo pInfo = null;
                            try {
                                pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                                String version = pInfo.versionName;
                                // A version below getLastForceVersion gets a non-cancelable
                                // single-button dialog; for example installed 1.4 against forced
                                // 1.5 compares as -1.
                                if (compareVersionNames(version, updateInfoJson.getLastForceVersion()) < 0) {
                                    // The timeout is removed while a dialog waits for the user, so
                                    // it cannot open the next screen behind the dialog.
                                    mHandler.removeCallbacks(timeoutRunnable);
                                    AlertDialogFragment forceUpdate = AlertDialogFragment.newInstance(
                                            R.string.app_name,
                                            R.string.force_update_msg,
                                            R.string.ok_button);
                                    forceUpdate.setCancelable(false);
                                    // A true result re-arms the timeout with 5 seconds; any other
                                    // result starts the download from the URL in the update info.
                                    forceUpdate.setCallback(result -> {
                                        if (result) {
                                            mHandler.postDelayed(timeoutRunnable, 5000);
                                        } else {
                                            downloadAndInstallUpdate(updateInfoJson.getUrl());
                                        }
                                    });
                                    forceUpdate.show(getSupportFragmentManager(), "update_statement");
                                } else if (compareVersionNames(version, updateInfoJson.getCurrentVersion()) < 0) {
                                    mHandler.removeCallbacks(timeoutRunnable);
                                    AlertDialogFragment customUpdate = AlertDialogFragment.newInstance(
                                            R.string.app_name,
                                            R.string.supposed_update_msg,
                                            R.string.ok_button,
                                            R.string.cancel_button);
                                    customUpdate.setCancelable(true);
                                    customUpdate.setCallback(result -> {
                                        if (result) {
                                            downloadAndInstallUpdate(updateInfoJson.getUrl());
                                        } else {
                                            // Declining re-arms the 10 second timeout and marks
                                            // the version check done, so the splash moves on as
                                            // soon as the data flag is also true.
                                            mHandler.postDelayed(timeoutRunnable, 10000);
                                            mAppUpdateIsDone = true;
                                            handleActivityInvoking(false, false);
                                        }
                                    });
                                    customUpdate.show(getSupportFragmentManager(), "update_statement");

                                } else {
                                    if (mProgressDialog != null)
                                        mProgressDialog.dismiss();

                                    // Up to date: the version part of startup is finished and
                                    // handleActivityInvoking checks whether the data part is too.
                                    mAppUpdateIsDone = true;
                                    handleActivityInvoking(false, false);
                                }
                            } catch (PackageManager.NameNotFoundException e) {
                                if (mProgressDialog != null) {
                                    mProgressDialog.dismiss();
                                    e.printStackTrace();
                                }
                                mAppUpdateIsDone = true;
                                // If the own package can't be looked up, startup continues on the
                                // offline path.
                                handleActivityInvoking(false, true);
                            }
                        }
                    }, throwable -> {
                        if (mProgressDialog != null)
                            mProgressDialog.dismiss();

                        // Any failure of the zipped calls ends the timeout and hands over with the
                        // offline status.
                        mHandler.removeCallbacks(timeoutRunnable);
                        mAppUpdateIsDone = true;
                        handleActivityInvoking(false, true);
                    });
            mCompositeSubscription.add(subscription);
        } else {
            // Without network, no version check or subscription call is made; after two seconds
            // the splash goes straight to the offline path.
            timer.subscribe(aLong -> {
                mHandler.removeCallbacks(timeoutRunnable);
                handleActivityInvoking(false, true);
            });
        }
    }

    /**
     * Asks for POST_NOTIFICATIONS on API 33 and above; any exception is logged with its message
     * and the splash carries on.
     */
    private void getNotificationPermission(){
        try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
                ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.POST_NOTIFICATIONS},PERMISSION_REQUEST_CODE);
            }
        }catch (Exception e){
            Log.e(TAG,e.getMessage());
        }
    }
    /**
     * Builds the intent for the main screen with the news flag, the data status and, if set, the
     * alert type. It then finishes the splash so it is not left on the back stack.
     */
    private void startMainActivity(Boolean newsHaveInvoked, DataUpdateStatus status, AlertType alertType) {
        Intent mainIntent = new Intent(SplashActivity.this, MainActivity.class);
        mainIntent.putExtra("newsHaveInvoked", newsHaveInvoked);
        mainIntent.putExtra("dataUpdateStatus", status);
        if (alertType != null)
            mainIntent.putExtra("alertType", alertType);

        startActivity(mainIntent);
        finish();
    }

    /**
     * Created in onCreate; every place that cancels or re-arms the timeout uses this same instance
     * so removeCallbacks finds it.
     */
    private Runnable timeoutRunnable;

    @Override
    protected void onResume() {
        super.onResume();
        // Marks startup as not finished; handleActivityInvoking returns at once whenever this flag
        // reads true.
        OkoslottoApplication.setIsAppStartCompleted(false);
        ServiceLocator.bus().register(this);
        // addObserver on java.util.Observable ignores an observer already added, so repeated
        // resumes don't register this twice.
        ServiceLocator.updater().addObserver(this);
        // The four refreshes are started on every resume; the updater then calls update with its
        // state.
        ServiceLocator.updater().startUpdateGames();
        ServiceLocator.updater().startUpdateNews();
        ServiceLocator.updater().startUpdateInformations();
        ServiceLocator.updater().startUpdateBanner();
    }

    /**
     * Opens the next screen once the user has confirmed being an adult, asking first if that has
     * never been stored.
     */
    private void startMain(final DataUpdateStatus status) {
        final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(SplashActivity.this);
        if (sharedPref.getBoolean("adultContentStatement", false)) {
            // The id written here is always replaced by the write just below, so every start ends
            // with a new random transactionId.
            if (sharedPref.getString("transactionId", "").isEmpty()) {
                String tId = UUID.randomUUID().toString();
                sharedPref.edit().putString("transactionId", tId).apply();
            }
            String tId = UUID.randomUUID().toString();
            sharedPref.edit().putString("transactionId", tId).apply();
            startMainActivity(false, status, alertType);
        } else {
            // Non-cancelable age dialog: yes stores the statement, sets a new transactionId and
            // opens the main screen; no finishes the splash without opening the app.
            AlertDialogFragment adultContentDialog = AlertDialogFragment.newInstance(
                    R.string.app_name,
                    R.string.age18,
                    R.string.btn_yes,
                    R.string.btn_no);
            adultContentDialog.setCancelable(false);
            adultContentDialog.setCallback(result -> {
                if (result) {
                    sharedPref.edit().putBoolean("adultContentStatement", true).apply();
                    String tId = UUID.randomUUID().toString();
                    sharedPref.edit().putString("transactionId", tId).apply();
                    startMainActivity(false, status, alertType);
                } else {
                    finish();
                }
            });
            adultContentDialog.show(getSupportFragmentManager(), "adult_content_statement");
        }
    }


    /**
     * Downloads the APK into the app's external files folder with a progress dialog. It checks
     * that the file is signed like the installed app and opens the system installer; any failure
     * shows a message and continues into the app.
     */
    private void downloadAndInstallUpdate(String url) {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = new ProgressDialog(SplashActivity.this);
        mProgressDialog.setMessage(getString(R.string.downloading));
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setProgress(0);
        mProgressDialog.setMax(100);
        mProgressDialog.show();

        Subscription subscription = Observable.defer(new Func0<Observable<Object>>() {
            @Override
            public Observable<Object> call() {
                try {
                    try {
                        // Removes an APK left from an earlier run before downloading; a failed
                        // delete is only logged.
                        new File(getExternalFilesDir(null) + "/" + APK_NAME).delete();
                    } catch (Exception e) {
                        Log.e(TAG, e.getMessage());
                    }
                    URL download = new URL(url);
                    HttpURLConnection urlConnection = (HttpURLConnection) download.openConnection();
                    int responsecode = urlConnection.getResponseCode();
                    // Only HTTP 200 is accepted; any other code disconnects and fails with the
                    // download error text.
                    if (responsecode == HttpURLConnection.HTTP_OK) {
                        // The streams and the connection are closed also when reading or writing
                        // fails.
                        try (InputStream is = urlConnection.getInputStream();
                             FileOutputStream fos = new FileOutputStream(new File(getExternalFilesDir(null) + "/" + APK_NAME))) {
                            // total is a long, so total * 100 stays in range for large files; for
                            // example 512000 of 2048000 bytes gives 25 percent.
                            int totalSize = urlConnection.getContentLength();
                            long total = 0;
                            byte[] buffer = new byte[1024];
                            int bufferLength = 0;
                            while ((bufferLength = is.read(buffer)) > 0) {
                                total = total + bufferLength;

                                fos.write(buffer, 0, bufferLength);
                                mProgressDialog.setProgress((int) (total * 100 / totalSize));

                            }
                        } finally {
                            urlConnection.disconnect();
                        }
                        File apkFile = new File(getExternalFilesDir(null) + "/" + APK_NAME);
                        // Checked after the streams are closed, so the whole file is on disk; a
                        // file failing the check is deleted before the error is returned.
                        if (!hasAppSignature(apkFile)) {
                            apkFile.delete();
                            return Observable.error(new Throwable(getString(R.string.download_error)));
                        }
                        return Observable.just("");
                    } else {
                        urlConnection.disconnect();
                        return Observable.error(new Throwable(getString(R.string.download_error)));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return Observable.error(new Throwable(getString(R.string.download_error)));
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aVoid -> {
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }

                    Uri path = null;
                    // From API 24 a file URI can't be handed to another app, so a content URI
                    // comes from FileProvider, whose authority must match one declared as package
                    // name plus ".provider".
                    if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        path = FileProvider.getUriForFile(SplashActivity.this,
                                getApplicationContext().getPackageName() + ".provider",
                                new File(getExternalFilesDir(null) + "/" + APK_NAME));
                    } else {
                        path = Uri.fromFile(new File(getExternalFilesDir(null) + "/" + APK_NAME));
                    }

                    Intent promptInstall = new Intent(Intent.ACTION_VIEW, path);
                    // Marks the APK as not from an unknown source and grants the installer read
                    // access to the content URI.
                    promptInstall.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);
                    promptInstall.setDataAndType(path, "application/vnd.android.package-archive");
                    promptInstall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    promptInstall.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(promptInstall);
                    finish();
                }, throwable -> {
                    if (mProgressDialog != null)
                        mProgressDialog.dismiss();

                    // A failed download or check shows the error text and continues into the app
                    // with status NONE.
                    Toast.makeText(this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                    startMain(DataUpdateStatus.NONE);
                });
        mCompositeSubscription.add(subscription);
    }

    /**
     * Returns true only when the APK's package name equals this app's and its signers cover those
     * of the installed app. An unreadable archive, missing signing data or a lookup failure gives
     * false.
     */
    private boolean hasAppSignature(File apk) {
        PackageManager pm = getPackageManager();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNING_CERTIFICATES);
                PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES);
                if (archive == null || archive.signingInfo == null || installed.signingInfo == null
                        || !getPackageName().equals(archive.packageName)) {
                    return false;
                }
                SigningInfo info = archive.signingInfo;
                // With several signers the current set is compared; with one signer the
                // certificate history is used, which also holds earlier certificates after a key
                // rotation.
                Signature[] archiveSigners = info.hasMultipleSigners()
                        ? info.getApkContentsSigners() : info.getSigningCertificateHistory();
                Signature[] appSigners = installed.signingInfo.getApkContentsSigners();
                // Every installed signer must appear among the archive's; for example an archive
                // history of [A, B] passes against installed [B], but fails against installed [C].
                return archiveSigners != null && appSigners != null && appSigners.length > 0
                        && Arrays.asList(archiveSigners).containsAll(Arrays.asList(appSigners));
            } else {
                PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
                PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
                if (archive == null || archive.signatures == null || installed.signatures == null
                        || !getPackageName().equals(archive.packageName)) {
                    return false;
                }
                // Before API 28 both signature sets must be equal, ignoring order and duplicates,
                // and the installed set must not be empty.
                return installed.signatures.length > 0
                        && new HashSet<>(Arrays.asList(archive.signatures)).equals(new HashSet<>(Arrays.asList(installed.signatures)));
            }
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Compares dot-separated numeric versions part by part and returns -1, 0 or 1. For example
     * "1.10" against "1.9" gives 1 because 10 > 9. A part that is not a number makes
     * Integer.valueOf throw NumberFormatException.
     */
    public int compareVersionNames(String oldVersionName, String newVersionName) {
        int res = 0;

        String[] oldNumbers = oldVersionName.split("\\.");
        String[] newNumbers = newVersionName.split("\\.");

        int minIndex = Math.min(oldNumbers.length, newNumbers.length);

        for (int i = 0; i < minIndex; i++) {
            int oldVersionPart = Integer.valueOf(oldNumbers[i]);
            int newVersionPart = Integer.valueOf(newNumbers[i]);

            if (oldVersionPart < newVersionPart) {
                res = -1;
                break;
            } else if (oldVersionPart > newVersionPart) {
                res = 1;
                break;
            }
        }

        // If versions are the same so far, but they have different length...
        if (res == 0 && oldNumbers.length != newNumbers.length) {
            res = (oldNumbers.length > newNumbers.length) ? 1 : -1;
        }

        return res;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Added in onResume: the updater no longer reports to this splash.
        ServiceLocator.updater().deleteObserver(this);
        // Stops the zipped startup calls and any download still running when the splash goes away.
        if (mCompositeSubscription != null && !mCompositeSubscription.isUnsubscribed()) {
            mCompositeSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Registered in onResume, so push events reach the splash only while it is in the
        // foreground.
        ServiceLocator.bus().unregister(this);
        super.onPause();
    }

    @Override
    public void update(java.util.Observable o, Object arg) {
        // Only the updater registered in onResume is expected here; the state is re-read on each
        // call and the splash moves on once all data are fresh.
        UpdateService updateService = ((UpdateService) o);
        mDataUpdateIsDone = updateService.getAllDataAreFresh();
        if (mDataUpdateIsDone) {
            handleActivityInvoking(false, false);
        }
    }

    /**
     * Central hand-off used by the timeout, the version check, the updater and the offline timer.
     * It does nothing until both flags are true, unless connError or offline forces a status. It
     * does nothing at all once the application reports startup completed.
     */
    private void handleActivityInvoking(Boolean connError, Boolean offline) {
        if (OkoslottoApplication.isAppStartCompleted()) {
            return;
        }
        // The timeout is removed only when the hand-off is final; a call from the timeout itself
        // needs no removal.
        if (offline || (mAppUpdateIsDone && mDataUpdateIsDone)) {
            mHandler.removeCallbacks(timeoutRunnable);
        }
        Boolean invokedByPush = false;
        if (getIntent().hasExtra("invokedByNotif")) {
            invokedByPush = getIntent().getExtras().getBoolean("invokedByNotif");
        }
        // Both flags are cleared before navigating, so a later call from the timeout or the
        // updater can't start the next screen a second time.
        if (mAppUpdateIsDone && mDataUpdateIsDone) {
            mAppUpdateIsDone = false;
            mDataUpdateIsDone = false;
            if (invokedByPush) {
                handlePushNotifs(DataUpdateStatus.NONE);
            } else {
                startMain(DataUpdateStatus.NONE);
            }
        } else if (connError) {
            if (invokedByPush) {
                handlePushNotifs(DataUpdateStatus.CONN_ERROR);
            } else {
                startMain(DataUpdateStatus.CONN_ERROR);
            }
        } else if (offline) {
            if (invokedByPush) {
                handlePushNotifs(DataUpdateStatus.CONN_OFFLINE);
            } else {
                startMain(DataUpdateStatus.CONN_OFFLINE);
            }
        }
    }

    /**
     * Called only when invokedByNotif was true, so the extras exist. The alert type is read as a
     * serialized AlertType, and a missing one becomes NONE, which falls to the default branch.
     */
    private void handlePushNotifs(DataUpdateStatus status) {
        AlertType alertType = (AlertType) getIntent().getExtras().getSerializable("alertType");
        if (alertType == null)
            alertType = AlertType.NONE;

        OLTAnalytics.trackEvent(getString(R.string.ga_notification), getString(R.string.ga_notification_open), NotificationHelper.getTrackLabel(alertType));

        // Each closing alert opens the same game as its regular alert; NEWS opens the main screen
        // with newsHaveInvoked set so the news is shown.
        switch (alertType) {
            case LOTTO5:
                startGamesActivity(GameType.LOTTO5, status);
                break;

            case LOTTO6:
                startGamesActivity(GameType.LOTTO6, status);
                break;

            case LOTTO7:
                startGamesActivity(GameType.LOTTO7, status);
                break;

            case PUTTO:
                startGamesActivity(GameType.PUTTO, status);
                break;

            case EURO:
                startGamesActivity(GameType.EUROJACKPOT, status);
                break;

            case KENO:
                startGamesActivity(GameType.KENO, status);
                break;

            case JOKER:
                startGamesActivity(GameType.JOKER, status);
                break;

            case LOTTO5_CLOSING:
                startGamesActivity(GameType.LOTTO5, status);
                break;

            case LOTTO6_CLOSING:
                startGamesActivity(GameType.LOTTO6, status);
                break;

            case LOTTO7_CLOSING:
                startGamesActivity(GameType.LOTTO7, status);
                break;

            case EURO_CLOSING:
                startGamesActivity(GameType.EUROJACKPOT, status);
                break;

            case KENO_CLOSING:
                startGamesActivity(GameType.KENO, status);
                break;

            case PUTTO_CLOSING:
                startGamesActivity(GameType.PUTTO, status);
                break;

            case NEWS:
                startMainActivity(true, status, alertType);
                break;
            default:
                startMainActivity(false, status, alertType);
                break;
        }
    }

    /**
     * Opens the games screen for one game with the data status; unlike startMainActivity it leaves
     * the splash running.
     */
    private void startGamesActivity(GameType gameType, DataUpdateStatus status) {
        Intent intent = new Intent(SplashActivity.this, GamesActivity.class);
        intent.putExtra("gameType", gameType);
        intent.putExtra("dataUpdateStatus", status);
        startActivity(intent);
    }

    /**
     * Emits true only after all four closing topics have been unsubscribed, and the caller then
     * stores gameclosing_unsubscription. With no token, no network or the flag already stored, it
     * emits false and makes no call.
     */
    private Observable<Boolean> unsubscribeGameClosingNotifications() {
        final String token = TokenProvider.getFcmToken(sharedPref);
        if (token == null) {
            return Observable.just(false);
        }
        if (NetworkUtil.isNetworkAvaliable()) {
            if (!sharedPref.getBoolean("gameclosing_unsubscription", false)) {
                return Observable.zip(
                        createUnsubscribeObservable(token, "lotto5_closing"),
                        createUnsubscribeObservable(token, "lotto6_closing"),
                        createUnsubscribeObservable(token, "lotto7_closing"),
                        createUnsubscribeObservable(token, "euro_closing"),
                        (string, string2, string3, string4) -> true
                );
            } else {
                return Observable.just(false);
            }
        } else {
            return Observable.just(false);
        }
    }

    /**
     * One unsubscribe call for a topic, sending the stored user id, the platform, the FCM token
     * and the fixed value "correct".
     */
    private Observable<String> createUnsubscribeObservable(String token, String topic) {
        return ServiceLocator.customTrackingService().unSubscribeToTopic(
                sharedPref.getString("userid", null),
                "android_fcm",
                token,
                topic,
                "correct"
        );
    }

    /**
     * Push events from the bus are shown through the inherited showPushAlert while the splash is
     * visible.
     */
    @Subscribe
    public void onPushMessage(PushEvent event) {
        showPushAlert(event);
    }
}
