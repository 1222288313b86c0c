/*
 * Holds process-wide state for the app. onCreate stores the instance, initialises ServiceLocator,
 * creates the Google Analytics and Firebase Analytics handles and registers an AlarmReceiver for
 * one broadcast action, which onTerminate unregisters. The remaining static members are shared
 * flags and a counter that other classes read and write without needing an instance. Activities
 * call activityStarted and activityStopped so that isAppRunningInForeground can tell whether any
 * of them is started. ServiceLocator.init runs right after the instance is stored, so code reached
 * from later steps can already use it.
 */
package hu.gallerix.okoslotto;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;

import hu.gallerix.okoslotto.model.game.GameType;
import hu.gallerix.okoslotto.services.AlarmReceiver;
import hu.gallerix.okoslotto.services.ServiceLocator;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class OkoslottoApplication extends Application {
    /**
     * Assigned in onCreate, so getInstance and getContext rely on onCreate having run first.
     */
    private static OkoslottoApplication sInstance;


    public static FirebaseAnalytics firebaseAnalytics;
    public static Tracker tracker;
    public static GoogleAnalytics analytics;
    /**
     * Maps each GameType to the last value passed to setGameOpen; a second put for the same type
     * replaces the earlier value.
     */
    private static HashMap<GameType, Boolean> openList = new HashMap<>();

    /**
     * Counts started activities: BaseActivity.onStart adds one and BaseActivity.onStop removes
     * one, so a value above zero means at least one activity is between those two calls.
     */
    private final static AtomicInteger activityCounter = new AtomicInteger();
    private static Boolean mConnectionStatusAlertIsShownAlready = false;
    private static Boolean isAppStartCompleted = false;
    private static Boolean isUpdateUrgent = true;

    private AlarmReceiver alarmReceiver = new AlarmReceiver();


    @Override
    public void onCreate() {
        super.onCreate();

        sInstance = this;
        ServiceLocator.init(this);

        analytics = GoogleAnalytics.getInstance(this);
        // The dispatch period is in seconds, so queued hits are sent every 30 minutes.
        analytics.setLocalDispatchPeriod(1800);

        firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // The tracker is built from the analytics instance configured just above, so it shares its
        // 1800-second dispatch period.
        tracker = analytics.newTracker("UA-00000000-0");
        tracker.setAppVersion("4.1.6.1");
        tracker.enableAdvertisingIdCollection(true);

        //register BroadcastReceiver
        IntentFilter intentFilter = new IntentFilter("android.media.action.DISPLAY_NOTIFICATION");

        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);

        // The receiver gets broadcasts with the action set above; the same alarmReceiver field is
        // passed to unregisterReceiver in onTerminate.
        registerReceiver(alarmReceiver, intentFilter);
    }

    public static Application getInstance() {
        return sInstance;
    }

    @SuppressWarnings("unused")
    public static Context getContext() {
        return sInstance.getApplicationContext();
    }

    public static boolean isAppRunningInForeground() {
        // Reads the shared counter, e.g. two onStart calls and one onStop leave 1, which yields
        // true.
        return activityCounter.get() > 0;
    }

    public static void activityStarted() {
        activityCounter.incrementAndGet();
    }

    public static void activityStopped() {
        activityCounter.decrementAndGet();
    }


    public static void setGameOpen(GameType gameType, Boolean open) {
        openList.put(gameType, open);
    }

    public static Boolean getConnectionStatusAlertIsShownAlready() {
        return mConnectionStatusAlertIsShownAlready;
    }

    public static void setConnectionStatusAlertIsShownAlready(Boolean mConnectionStatusAlertIsShownAlready) {
        OkoslottoApplication.mConnectionStatusAlertIsShownAlready = mConnectionStatusAlertIsShownAlready;
    }

    /**
     * Returns the Boolean field unboxed; it starts as false until setIsAppStartCompleted is
     * called.
     */
    public static boolean isAppStartCompleted() {
        return isAppStartCompleted;
    }

    public static void setIsAppStartCompleted(boolean isAppStartCompleted) {
        OkoslottoApplication.isAppStartCompleted = isAppStartCompleted;
    }

    /**
     * Starts as true until setIsUpdateUrgent is called.
     */
    public static Boolean getIsUpdateUrgent() {
        return isUpdateUrgent;
    }

    public static void setIsUpdateUrgent(Boolean isUpdateUrgent) {
        OkoslottoApplication.isUpdateUrgent = isUpdateUrgent;
    }

    @Override
    public void onTerminate() {
        unregisterReceiver(alarmReceiver);

        super.onTerminate();
    }
}
