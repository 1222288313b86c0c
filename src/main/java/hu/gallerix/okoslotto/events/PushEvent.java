package hu.gallerix.okoslotto.events;

import hu.gallerix.okoslotto.model.AlertType;

/**
 * A push message received while the app is in the foreground, shown as a dialog.
 */
public class PushEvent {

    private final String title;
    private final String message;
    private final AlertType alertType;

    public PushEvent(String title, String message, AlertType alertType) {
        this.title = title;
        this.message = message;
        this.alertType = alertType;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public AlertType getAlertType() {
        return alertType;
    }
}
