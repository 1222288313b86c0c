/*
 * Common base for the app's activities. onStart and onStop keep the started-activity counter in
 * OkoslottoApplication in step. Helpers set the status bar colour, show a push notification as a
 * dialog and show a long custom toast. A subclass that overrides onStart or onStop must call
 * super, or the foreground check in OkoslottoApplication no longer matches the activities that are
 * actually started.
 */
package hu.gallerix.okoslotto.activities;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import hu.gallerix.okoslotto.OkoslottoApplication;
import hu.gallerix.okoslotto.R;
import hu.gallerix.okoslotto.dialogs.AlertDialogFragment;
import hu.gallerix.okoslotto.events.PushEvent;
import hu.gallerix.okoslotto.model.analytics.OLTAnalytics;
import hu.gallerix.okoslotto.utils.NotificationHelper;

/**
 * @brief AppCompat alap Activity implementáció, minden saját Activity ebből származzon.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * @brief Activity megnyitásának megfigyelése.
     *
     * Ha bármelyik saját Activity elindul, az OkoslottoApplication activityStarted()-je meghívásra kerül.
     */
    @Override
    protected void onStart() {

        super.onStart();
        OkoslottoApplication.activityStarted();
    }

    /**
     * @brief Activity fókuszba kerülésének megfigyelése.
     *
     */
    @Override
    protected void onResume() {

        super.onResume();
    }

    /**
     * @brief Activity fókuszból távozásának megfigyelése.
     *
     */
    @Override
    protected void onPause() {

        super.onPause();
    }

    /**
     * @brief Activity leállításának megfigyelése.
     *
     * Leállításkor az OkoslottoApplication aktív activity-számlálója csökken.
     */
    @Override
    protected void onStop() {

        super.onStop();
        OkoslottoApplication.activityStopped();
    }

    /**
     * Takes a colour resource id such as R.color.primary, not a colour value; it is resolved with
     * no theme applied.
     */
    protected void setStatusBarColor(int colorResourceId) {
        Window window = getWindow();

        //required for setting color
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        window.setStatusBarColor(ResourcesCompat.getColor(getResources(), colorResourceId, null));
    }

    /**
     * @brief Push-értesítés megjelenítése dialógusban.
     *
     * Megnyitás esetén a MainActivity indul az értesítés típusával.
     *
     * @param ev Push esemény.
     */
    public void showPushAlert(PushEvent ev) {

        AlertDialogFragment dialog = AlertDialogFragment.newInstance(ev.getTitle(),
                ev.getMessage(), R.string.btn_open, R.string.btn_close);
        // The callback receives true for the open button; on false nothing is tracked and no
        // activity is started.
        dialog.setCallback(res -> {

            if (res) {

                OLTAnalytics.trackEvent(getResources().getString(R.string.ga_notification),
                        getResources().getString(R.string.ga_notification_open), NotificationHelper.getTrackLabel(ev.getAlertType()));

                Intent i = new Intent(BaseActivity.this, MainActivity.class);
                // CLEAR_TOP finishes any activities above an existing MainActivity, so that
                // instance comes to the front and gets the push's alert type in the alertType
                // extra.
                i.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                i.putExtra("alertType", ev.getAlertType());

                startActivity(i);
            }
        });

        // The "push" tag names the dialog fragment in the support fragment manager.
        dialog.show(getSupportFragmentManager(), "push");
    }

    protected void showCustomToast(String message) {

        LayoutInflater inflater = getLayoutInflater();
        // findViewById returns null when the current layout has no view with that id, and inflate
        // then returns the new layout unattached.
        View layout = inflater.inflate(R.layout.custom_toast,
                findViewById(R.id.custom_toast));

        TextView text = layout.findViewById(R.id.custom_toast_text);
        text.setText(message);

        Toast toast = new Toast(BaseActivity.this);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }
}
