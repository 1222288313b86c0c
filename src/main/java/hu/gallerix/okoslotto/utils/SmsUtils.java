package hu.gallerix.okoslotto.utils;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.SmsManager;

import hu.gallerix.okoslotto.OkoslottoApplication;
import hu.gallerix.okoslotto.events.SmsSentEvent;
import hu.gallerix.okoslotto.services.ServiceLocator;

/**
 * Sends an SMS directly, without the SMS app. Needs the SEND_SMS permission.
 */
public final class SmsUtils {

    private SmsUtils() {
    }

    /**
     * Sends body to recipient as one text message, logs the Firebase "purchase" event
     * with purchaseParams when given, and posts SmsSentEvent, as the return from the SMS app does.
     */
    public static void sendSms(Activity activity, String recipient, String body, Bundle purchaseParams) {
        SmsManager.getDefault().sendTextMessage(recipient, null, body, null, null);

        if (purchaseParams != null) {
            OkoslottoApplication.firebaseAnalytics.logEvent("purchase", purchaseParams);
        }
        // Posted after the current main-thread work, so a screen that is just resuming (after the
        // permission dialog) has registered on the bus by then.
        new Handler(Looper.getMainLooper()).post(() -> ServiceLocator.bus().post(new SmsSentEvent()));
    }
}
