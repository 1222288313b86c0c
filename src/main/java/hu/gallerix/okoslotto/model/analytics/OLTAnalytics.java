/*
 * Sends app analytics through two application-wide objects held as static fields of
 * OkoslottoApplication: a Google Analytics tracker for screens, events and ecommerce hits, and a
 * Firebase Analytics instance for screen_view events. Every method is static and keeps no state of
 * its own, so both objects must be initialised before any of them is called. The getGameItemBundle
 * overloads only build Firebase item bundles and send nothing, leaving it to the caller to decide
 * which event carries them.
 */
package hu.gallerix.okoslotto.model.analytics;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.analytics.HitBuilders;
import com.google.firebase.analytics.FirebaseAnalytics;

import hu.gallerix.okoslotto.OkoslottoApplication;
import hu.gallerix.okoslotto.services.ServiceLocator;

public class OLTAnalytics {

    public static final String TAG = OLTAnalytics.class.getSimpleName();

    /**
     * Key in the default shared preferences from which trackEcommerce reads the user id for its
     * transaction ids.
     */
    public static final String PREF_USER_ID = "userid";

    public static void trackScreen(String screenName) {

        Log.d(TAG, "Tracking screen: " + screenName);
        // The screen name is set on the tracker before sending because the hit takes it from the
        // tracker, and it stays set for later hits from the same tracker.
        OkoslottoApplication.tracker.setScreenName(screenName);
        OkoslottoApplication.tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    public static void trackFirebaseScreen(String screenName, String screenClass) {

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName);
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, screenClass);
        OkoslottoApplication.firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
    }

    public static Bundle getGameItemBundle(String id, Double price) {

        Bundle itemBundle = new Bundle();
        // Item id is the given id prefixed with "id_" while the name is the bare id, e.g. id "5"
        // gives item id "id_5" and name "5". The Double price is unboxed by putDouble, so a null
        // price throws NullPointerException.
        itemBundle.putString(FirebaseAnalytics.Param.ITEM_ID, "id_" + id);
        itemBundle.putString(FirebaseAnalytics.Param.ITEM_NAME, id);
        itemBundle.putDouble(FirebaseAnalytics.Param.PRICE, price);
        return itemBundle;
    }

    /**
     * Same fields as the two-argument overload plus the five Firebase item category slots, filled
     * in order from category1 to category5.
     */
    public static Bundle getGameItemBundle(String id, Double price,
                                           String category1, String category2,
                                           String category3, String category4, String category5) {

        Bundle itemBundle = new Bundle();
        itemBundle.putString(FirebaseAnalytics.Param.ITEM_ID, "id_" + id);
        itemBundle.putString(FirebaseAnalytics.Param.ITEM_NAME, id);
        itemBundle.putDouble(FirebaseAnalytics.Param.PRICE, price);
        itemBundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, category1);
        itemBundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY2, category2);
        itemBundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY3, category3);
        itemBundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY4, category4);
        itemBundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY5, category5);
        return itemBundle;
    }

    public static void trackEvent(String screenName, String eventAction, String actionLabel) {

        Log.d(TAG, "Tracking event: " + screenName + "; " + eventAction + "; " + actionLabel);
        // A null action or label becomes an empty string; the screen name is used as the event
        // category and the value is always 0.
        OkoslottoApplication.tracker.send(new HitBuilders.EventBuilder()
                .setAction(eventAction == null ? "" : eventAction)
                .setCategory(screenName)
                .setLabel(actionLabel == null ? "" : actionLabel)
                .setValue(0)
                .build()
        );
    }

    public static void trackEcommerce(String screenName, String ticketId, String gameType, int price) {

        // Transaction id is the stored user id, or "no_user_id" when none is stored, joined by "_"
        // to the current time in whole seconds; e.g. user "abc" at 1700000000123 ms gives
        // "abc_1700000000". Two purchases by the same user within the same second get the same id.
        String transactionId = PreferenceManager.getDefaultSharedPreferences(ServiceLocator.context()).getString(PREF_USER_ID, "no_user_id") +
                "_" +
                (System.currentTimeMillis() / 1000);

        OkoslottoApplication.tracker.send(new HitBuilders.TransactionBuilder()
                .setTransactionId(transactionId)
                .setAffiliation(screenName)
                .setRevenue(price)
                .setShipping(0)
                .setCurrencyCode("HUF")
                .build());

        // The item hit reuses the transaction id so it is linked to the transaction sent just
        // before; the int price becomes both the revenue above and the unit price here, for a
        // quantity of one.
        OkoslottoApplication.tracker.send(new HitBuilders.ItemBuilder()
                .setTransactionId(transactionId)
                .setName(ticketId)
                .setSku(gameType)
                .setPrice(price)
                .setQuantity(1)
                .setCurrencyCode("HUF")
                .build());
    }
}
