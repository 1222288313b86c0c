package hu.gallerix.okoslotto.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import hu.gallerix.okoslotto.model.AlertType;
import hu.gallerix.okoslotto.utils.NotificationHelper;

/**
 * Shows the notification a DISPLAY_NOTIFICATION broadcast carries in its "title", "message" and
 * "alertType" extras.
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The alert type may come as an AlertType or as its name; anything else counts as NONE.
        AlertType alertType = AlertType.NONE;
        Object type = intent.getExtras() != null ? intent.getExtras().get("alertType") : null;
        if (type != null) {
            try {
                alertType = AlertType.valueOf(type.toString().toUpperCase());
            } catch (IllegalArgumentException e) {
                alertType = AlertType.NONE;
            }
        }

        NotificationHelper.getInstance().sendNotification(intent.getStringExtra("title"), intent.getStringExtra("message"), alertType);
    }
}
