package hu.gallerix.okoslotto.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import hu.gallerix.okoslotto.OkoslottoApplication;
import hu.gallerix.okoslotto.R;
import hu.gallerix.okoslotto.activities.SplashActivity;
import hu.gallerix.okoslotto.events.PushEvent;
import hu.gallerix.okoslotto.model.AlertType;
import hu.gallerix.okoslotto.services.ServiceLocator;

/**
 * Delivers push messages: as a PushEvent (shown in a dialog by the visible screen) while the app
 * is in the foreground, otherwise as a system notification that opens SplashActivity.
 */
public final class NotificationHelper {

    private static final String CHANNEL_ID = "okoslotto_push";

    private static final NotificationHelper INSTANCE = new NotificationHelper();

    private NotificationHelper() {
    }

    public static NotificationHelper getInstance() {
        return INSTANCE;
    }

    /**
     * May be called from any thread (FCM calls it on a worker thread).
     */
    public void sendNotification(String title, String message, AlertType alertType) {
        if (OkoslottoApplication.isAppRunningInForeground()) {
            ServiceLocator.bus().post(new PushEvent(title, message, alertType));
            return;
        }

        Context context = ServiceLocator.context();

        // SplashActivity reads these two extras to route the tap (handlePushNotifs).
        Intent intent = new Intent(context, SplashActivity.class);
        intent.putExtra("invokedByNotif", true);
        intent.putExtra("alertType", alertType);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Each notification gets its own id and request code, so earlier ones keep their extras.
        int id = (int) System.currentTimeMillis();
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent, flags);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.notification_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.notification_icon)
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        NotificationManagerCompat.from(context).notify(id, builder.build());
    }

    /**
     * Analytics label of a push: the game and whether it tells results or closing, or the news.
     */
    public static String getTrackLabel(AlertType alertType) {
        Context context = OkoslottoApplication.getContext();
        switch (alertType) {
            case NONE:
                return context.getString(R.string.ga_notification_misc);
            case NEWS:
                return context.getString(R.string.ga_hirek);
            case LOTTO5_CLOSING:
            case LOTTO6_CLOSING:
            case LOTTO7_CLOSING:
            case EURO_CLOSING:
            case KENO_CLOSING:
            case PUTTO_CLOSING:
                return AlertType.getGameName(alertType) + " - " + context.getString(R.string.ga_notification_closing);
            default:
                return AlertType.getGameName(alertType) + " - " + context.getString(R.string.ga_notification_winning);
        }
    }
}
