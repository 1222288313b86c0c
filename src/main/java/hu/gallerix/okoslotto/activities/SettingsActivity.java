/*
 * Settings screen with fourteen switches that subscribe the device to push topics or unsubscribe
 * it: six per-game switches, seven closing switches and one news switch. onCreate restores each
 * switch from the default SharedPreferences and only then attaches one shared listener. That
 * listener logs an analytics event, for closing switches stores the new position at once, and
 * hands off to updatePush. updatePush either shows a no-connection dialog or sends an asynchronous
 * request on an IO thread; it stores the position on success and offers a revert dialog on
 * failure. The one-shot ignoreNextChange flag keeps a revert from starting another request, and
 * pending requests are cancelled in onDestroy.
 */
package hu.gallerix.okoslotto.activities;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.squareup.otto.Subscribe;

import hu.gallerix.okoslotto.R;
import hu.gallerix.okoslotto.events.PushEvent;
import hu.gallerix.okoslotto.model.analytics.OLTAnalytics;
import hu.gallerix.okoslotto.model.game.GameType;
import hu.gallerix.okoslotto.services.ServiceLocator;
import hu.gallerix.okoslotto.utils.MathUtils;
import hu.gallerix.okoslotto.utils.NetworkUtil;
import hu.gallerix.okoslotto.utils.TokenProvider;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class SettingsActivity extends BaseActivity {

    /**
     * Fully qualified class name (getName, not getSimpleName), used as the log tag for the push
     * registration results.
     */
    private static final String TAG = SettingsActivity.class.getName();
    /**
     * The view fields are package-private rather than private because
     * SettingsActivity$$ViewBinder, in the same package, assigns them directly during
     * ButterKnife.bind.
     */
    Toolbar toolbar;

    /**
     * Per-game switches are stored under the literal keys lotto5, lotto6, lotto7, euro, keno and
     * napi_mazli. The same strings are passed to updatePush as the topic names.
     */
    SwitchCompat lotto5;

    SwitchCompat lotto6;

    SwitchCompat lotto7;

    SwitchCompat eurojackpot;

    SwitchCompat keno;

    SwitchCompat napiMazli;

    /**
     * Closing switches are read in onCreate from keys ending in _closing. The same literal strings
     * serve as their push topics and as the keys the revert dialogs write.
     */
    SwitchCompat lotto5Closing;

    SwitchCompat lotto6Closing;

    SwitchCompat lotto7Closing;

    SwitchCompat eurojackpotClosing;

    SwitchCompat kenoClosing;

    SwitchCompat puttoClosing;

    SwitchCompat napiMazliClosing;

    /**
     * The news switch has no case of its own in the listener or in storeChecks; the default
     * branches of both handle it.
     */
    SwitchCompat news;

    /**
     * A single listener instance is shared by all fourteen switches, which it tells apart by view
     * id.
     */
    CompoundButton.OnCheckedChangeListener switchListener;

    SharedPreferences sharedPref;
    /**
     * Created once in onCreate and reused by every storeChecks call, each of which commits its own
     * puts. The dialog callbacks and success handlers write through fresh sharedPref.edit()
     * editors instead.
     */
    SharedPreferences.Editor editor;

    /**
     * Holds every in-flight subscribe and unsubscribe request so onDestroy can cancel them
     * together.
     */
    private CompositeSubscription mCompositeSubscription;
    /**
     * Shared by all switches. It is set right after a revert dialog is shown, makes the listener
     * drop the very next checked-change event, whichever switch raises it, and then resets itself.
     */
    private boolean ignoreNextChange = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCompositeSubscription = new CompositeSubscription();
        setContentView(R.layout.activity_settings);
        // Must run after setContentView, because it fills the toolbar and switch fields that every
        // following line uses.
        ButterKnife.bind(this);

        setStatusBarColor(R.color.primary);

        // The toolbar becomes the action bar with an up arrow and no title. Its navigation click
        // calls onBackPressed, so the arrow acts like the system back key.
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        toolbar.setNavigationIcon(R.drawable.icon_nav_left_arrow);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        // These default preferences are the store that onCreate reads and that storeChecks and the
        // dialog callbacks write. The same object also keeps the server-issued userid and is
        // passed to TokenProvider for the FCM token.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        editor = sharedPref.edit();

        // A switch whose key has never been written starts off. These setChecked calls run before
        // any listener is attached, so restoring the saved state sends no request and logs no
        // analytics event.
        lotto5.setChecked(sharedPref.getBoolean("lotto5", false));
        lotto6.setChecked(sharedPref.getBoolean("lotto6", false));
        lotto7.setChecked(sharedPref.getBoolean("lotto7", false));
        eurojackpot.setChecked(sharedPref.getBoolean("euro", false));
        keno.setChecked(sharedPref.getBoolean("keno", false));
        napiMazli.setChecked(sharedPref.getBoolean("napi_mazli", false));
        lotto5Closing.setChecked(sharedPref.getBoolean("lotto5_closing", false));
        lotto6Closing.setChecked(sharedPref.getBoolean("lotto6_closing", false));
        lotto7Closing.setChecked(sharedPref.getBoolean("lotto7_closing", false));
        eurojackpotClosing.setChecked(sharedPref.getBoolean("euro_closing", false));
        kenoClosing.setChecked(sharedPref.getBoolean("keno_closing", false));
        puttoClosing.setChecked(sharedPref.getBoolean("putto_closing", false));
        napiMazliClosing.setChecked(sharedPref.getBoolean("napi_mazli_closing", false));
        news.setChecked(sharedPref.getBoolean("news", false));

        // When the cache service reports napi mazli as disabled, both napi mazli switches get
        // GONE, so they take no layout space. keno and puttoClosing then get a bottom padding
        // converted from -12 dp. The else branch sets that padding back to 0 explicitly.
        if (!ServiceLocator.cacheService().isNapiMazliEnabled()) {
            napiMazli.setVisibility(View.GONE);
            napiMazliClosing.setVisibility(View.GONE);
            keno.setPadding(0, 0, 0, MathUtils.dpToPixel(getApplicationContext(), -12f));
            puttoClosing.setPadding(0, 0, 0, MathUtils.dpToPixel(getApplicationContext(), -12f));
        } else {
            napiMazli.setVisibility(View.VISIBLE);
            napiMazliClosing.setVisibility(View.VISIBLE);
            keno.setPadding(0, 0, 0, MathUtils.dpToPixel(getApplicationContext(), 0f));
            puttoClosing.setPadding(0, 0, 0, MathUtils.dpToPixel(getApplicationContext(), 0f));
        }

        // Attaching the listener last keeps the restore calls above from reaching it; moving this
        // call earlier would fire a request for every saved switch that is on.
        setupSwitchListeners();

    }

    private void setupSwitchListeners() {

        // Runs on the main thread for user taps, and also for any programmatic setChecked or
        // toggle on a registered switch, such as the revert dialogs' calls.
        switchListener = (buttonView, isChecked) -> {

           // Ignore the change caused by reverting a switch after a failed request
           if (ignoreNextChange) {
               ignoreNextChange = false;
               return;
           }

            // Dispatches on view id. Closing cases store the new position first and then send the
            // request. Per-game and news cases only send the request, so their position is stored
            // by the success handler or by a revert dialog.
            switch (buttonView.getId()) {

                case R.id.switch_closing_eurojackpot:
                    // The analytics label is the game's track name with the localized on or off
                    // word appended. The action string tells closing, winning and misc events
                    // apart.
                    OLTAnalytics.trackEvent(getString(R.string.ga_beallitasok), getString(R.string.ga_notification_closing),getString(GameType.EUROJACKPOT.getTrackName()) + getCheckString(isChecked));
                    // Closing switches are stored before the request, so the new position is
                    // persisted even when updatePush returns early. storeChecks runs again on
                    // success, and a failure's revert stores the old position back.
                    storeChecks(buttonView, isChecked);
                    // Both failure texts are built up front from one template, filled with the
                    // subscribe or unsubscribe word and the topic's own label. updatePush shows
                    // the one that matches the direction of the change.
                    updatePush("euro_closing", getResources().getString(R.string.push_subscribing_fail_alert_msg, getResources().getString(R.string.push_subscribing_fail_alert_param_subscribe), getResources().getString(R.string.push_subscribing_fail_alert_param_euro_closing)),
                            getResources().getString(R.string.push_subscribing_fail_alert_msg, getResources().getString(R.string.push_subscribing_fail_alert_param_unsubscribe), getResources().getString(R.string.push_subscribing_fail_alert_param_euro_closing)), buttonView, isChecked);
                    break;
                case R.id.switch_closing_keno:
                    OLTAnalytics.trackEvent(getString(R.string.ga_beallitasok), getString(R.string.ga_notification_closing), getString(GameType.KENO.getTrackName()) + getCheckString(isChecked));
                    storeChecks(buttonView, isChecked);
                    updatePush("keno_closing", getResources().getString(R.string.push_subscribing_fail_alert_msg, getResources().getString(R.string.push_subscribing_fail_alert_param_subscribe), getResources().getString(R.string.push_subscribing_fail_alert_param_keno_closing)),
                            getResources().getString(R.string.push_subscribing_fail_alert_msg, getResources().getString(R.string.push_subscribing_fail_alert_param_unsubscribe), getResources().getString(R.string.push_subscribing_fail_alert_param_keno_closing)), buttonView, isChecked);

                    break;
                case R.id.switch_closing_lotto5:
                    OLTAnalytics.trackEvent(getString(R.string.ga_beallitasok), getString(R.string.ga_notification_closing), getString(GameType.LOTTO5.getTrackName()) + getCheckString(isChecked));
                    storeChecks(buttonView, isChecked);
                    updatePush("lotto5_closing", getResources().getString(R.string.push_subscribing_fail_alert_msg, getResources().getString(R.string.push_subscribing_fail_alert_param_subscribe), getResources().getString(R.string.push_subscribing_fail_alert_param_lotto5_closing)),
                            getResources().getString(R.string.push_subscribing_fail_alert_msg, getResources().getString(R.string.push_subscribing_fail_alert_param_unsubscribe), getResources().getString(R.string.push_subscribing_fail_alert_param_lotto5_closing)), buttonView, isChecked);
                    break;
                case R.id.switch_closing_lotto6:
                    OLTAnalytics.trackEvent(getString(R.string.ga_beallitasok), getString(R.string.ga_notification_closing), getString(GameType.LOTTO6.getTrackName()) + getCheckString(isChecked));
                    storeChecks(buttonView, isChecked);
                    updatePush("lotto6_closing", getResources().getString(R.string.push_subscribing_fail_alert_msg, getResources().getString(R.string.push_subscribing_fail_alert_param_subscribe), getResources().getString(R.string.push_subscribing_fail_alert_param_lotto6_closing)),
                            getResources().getString(R.string.push_subscribing_fail_alert_msg, getResources().getString(R.string.push_subscribing_fail_alert_param_unsubscribe), getResources().getString(R.string.push_subscribing_fail_alert_param_lotto6_closing)), buttonView, isChecked);
                    break;
                case R.id.switch_closing_lotto7:
                    OLTAnalytics.trackEvent(getString(R.string.ga_beallitasok), getString(R.string.ga_notification_closing), getString(GameType.LOTTO7.getTrackName()) + getCheckString(isChecked));
                    storeChecks(buttonView, isChecked);
                    updatePush("lotto7_closing", getResources().getString(R.string.push_subscribing_fail_alert_msg, getResources().getString(R.string.push_subscribing_fail_alert_param_subscribe), getResources().getString(R.string.push_subscribing_fail_alert_param_lotto7_closing)),
                            getResources().getString(R.string.push_subscribing_fail_alert_msg, getResources().getString(R.string.push_subscribing_fail_alert_param_unsubscribe), getResources().getString(R.string.push_subscribing_fail_alert_param_lotto7_closing)), buttonView, isChecked);
                    break;
                case R.id.switch_closing_napi_mazli:
                    OLTAnalytics.trackEvent(getString(R.string.ga_beallitasok), getString(R.string.ga_notification_closing), getString(GameType.NAPIMAZLI.getTrackName()) + getCheckString(isChecked));
                    storeChecks(buttonView, isChecked);
                    updatePush("napi_mazli_closing", getResources().getString(R.string.push_subscribing_fail_alert_msg, getResources().getString(R.string.push_subscribing_fail_alert_param_subscribe), getResources().getString(R.string.push_subscribing_fail_alert_param_napi_mazli_closing)),
                            getResources().getString(R.string.push_subscribing_fail_alert_msg, getResources().getString(R.string.push_subscribing_fail_alert_param_unsubscribe), getResources().getString(R.string.push_subscribing_fail_alert_param_napi_mazli_closing)), buttonView, isChecked);
                    break;
                case R.id.switch_closing_putto:
                    OLTAnalytics.trackEvent(getString(R.string.ga_beallitasok), getString(R.string.ga_notification_closing), getString(GameType.PUTTO.getTrackName()) + getCheckString(isChecked));
                    storeChecks(buttonView, isChecked);
                    updatePush("putto_closing", getResources().getString(R.string.push_subscribing_fail_alert_msg, getResources().getString(R.string.push_subscribing_fail_alert_param_subscribe), getResources().getString(R.string.push_subscribing_fail_alert_param_putto_closing)),
                            getResources().getString(R.string.push_subscribing_fail_alert_msg, getResources().getString(R.string.push_subscribing_fail_alert_param_unsubscribe), getResources().getString(R.string.push_subscribing_fail_alert_param_putto_closing)), buttonView, isChecked);
                    break;

                // From here on, the switches are not written before the request.
                case R.id.switch_eurojackpot:
                    OLTAnalytics.trackEvent(getString(R.string.ga_beallitasok), getString(R.string.ga_notification_winning), getString(GameType.EUROJACKPOT.getTrackName()) + getCheckString(isChecked));
                    updatePush("euro", getResources().getString(R.string.push_subscribing_fail_alert_msg, getResources().getString(R.string.push_subscribing_fail_alert_param_subscribe), getResources().getString(R.string.push_subscribing_fail_alert_param_euro)),
                            getResources().getString(R.string.push_subscribing_fail_alert_msg, getResources().getString(R.string.push_subscribing_fail_alert_param_unsubscribe), getResources().getString(R.string.push_subscribing_fail_alert_param_euro)), buttonView, isChecked);

                    break;
                case R.id.switch_keno:
                    OLTAnalytics.trackEvent(getString(R.string.ga_beallitasok), getString(R.string.ga_notification_winning), getString(GameType.KENO.getTrackName()) + getCheckString(isChecked));
                    updatePush("keno", getResources().getString(R.string.push_subscribing_fail_alert_msg, getResources().getString(R.string.push_subscribing_fail_alert_param_subscribe), getResources().getString(R.string.push_subscribing_fail_alert_param_keno)),
                            getResources().getString(R.string.push_subscribing_fail_alert_msg, getResources().getString(R.string.push_subscribing_fail_alert_param_unsubscribe), getResources().getString(R.string.push_subscribing_fail_alert_param_keno)), buttonView, isChecked);
                    break;
                case R.id.switch_lotto5:
                    OLTAnalytics.trackEvent(getString(R.string.ga_beallitasok), getString(R.string.ga_notification_winning), getString(GameType.LOTTO5.getTrackName()) + getCheckString(isChecked));
                    updatePush("lotto5", getResources().getString(R.string.push_subscribing_fail_alert_msg, getResources().getString(R.string.push_subscribing_fail_alert_param_subscribe), getResources().getString(R.string.push_subscribing_fail_alert_param_lotto5)),
                            getResources().getString(R.string.push_subscribing_fail_alert_msg, getResources().getString(R.string.push_subscribing_fail_alert_param_unsubscribe), getResources().getString(R.string.push_subscribing_fail_alert_param_lotto5)), buttonView, isChecked);

                    break;
                case R.id.switch_lotto6:
                    OLTAnalytics.trackEvent(getString(R.string.ga_beallitasok), getString(R.string.ga_notification_winning), getString(GameType.LOTTO6.getTrackName()) + getCheckString(isChecked));
                    updatePush("lotto6", getResources().getString(R.string.push_subscribing_fail_alert_msg, getResources().getString(R.string.push_subscribing_fail_alert_param_subscribe), getResources().getString(R.string.push_subscribing_fail_alert_param_lotto6)),
                            getResources().getString(R.string.push_subscribing_fail_alert_msg, getResources().getString(R.string.push_subscribing_fail_alert_param_unsubscribe), getResources().getString(R.string.push_subscribing_fail_alert_param_lotto6)), buttonView, isChecked);
                    break;
                case R.id.switch_lotto7:
                    OLTAnalytics.trackEvent(getString(R.string.ga_beallitasok), getString(R.string.ga_notification_winning), getString(GameType.LOTTO7.getTrackName()) + getCheckString(isChecked));
                    updatePush("lotto7", getResources().getString(R.string.push_subscribing_fail_alert_msg, getResources().getString(R.string.push_subscribing_fail_alert_param_subscribe), getResources().getString(R.string.push_subscribing_fail_alert_param_lotto7)),
                            getResources().getString(R.string.push_subscribing_fail_alert_msg, getResources().getString(R.string.push_subscribing_fail_alert_param_unsubscribe), getResources().getString(R.string.push_subscribing_fail_alert_param_lotto7)), buttonView, isChecked);
                    break;
                case R.id.switch_napi_mazli:
                    OLTAnalytics.trackEvent(getString(R.string.ga_beallitasok), getString(R.string.ga_notification_winning), getString(GameType.NAPIMAZLI.getTrackName()) + getCheckString(isChecked));
                    updatePush("napi_mazli", getResources().getString(R.string.push_subscribing_fail_alert_msg, getResources().getString(R.string.push_subscribing_fail_alert_param_subscribe), getResources().getString(R.string.push_subscribing_fail_alert_param_napi_mazli)),
                            getResources().getString(R.string.push_subscribing_fail_alert_msg, getResources().getString(R.string.push_subscribing_fail_alert_param_unsubscribe), getResources().getString(R.string.push_subscribing_fail_alert_param_napi_mazli)), buttonView, isChecked);
                    break;
                // Only the news switch reaches this branch, being the one registered switch
                // without a case. Any other id given this listener would also be treated as news.
                default:
                    OLTAnalytics.trackEvent(getString(R.string.ga_beallitasok), getString(R.string.ga_notification_misc), getString(R.string.ga_hirek) + getCheckString(isChecked));
                    updatePush("news", getResources().getString(R.string.push_subscribing_fail_alert_msg, getResources().getString(R.string.push_subscribing_fail_alert_param_subscribe), getResources().getString(R.string.push_subscribing_fail_alert_param_news)),
                            getResources().getString(R.string.push_subscribing_fail_alert_msg, getResources().getString(R.string.push_subscribing_fail_alert_param_unsubscribe), getResources().getString(R.string.push_subscribing_fail_alert_param_news)), buttonView, isChecked);
                    break;
            }

        };

        // Fourteen registrations match the thirteen cases plus the default branch. A new switch
        // needs a case in the listener and in storeChecks, or it is handled as news.
        lotto5.setOnCheckedChangeListener(switchListener);
        lotto5Closing.setOnCheckedChangeListener(switchListener);
        lotto6.setOnCheckedChangeListener(switchListener);
        lotto6Closing.setOnCheckedChangeListener(switchListener);
        lotto7.setOnCheckedChangeListener(switchListener);
        napiMazli.setOnCheckedChangeListener(switchListener);
        lotto7Closing.setOnCheckedChangeListener(switchListener);
        eurojackpot.setOnCheckedChangeListener(switchListener);
        eurojackpotClosing.setOnCheckedChangeListener(switchListener);
        keno.setOnCheckedChangeListener(switchListener);
        kenoClosing.setOnCheckedChangeListener(switchListener);
        puttoClosing.setOnCheckedChangeListener(switchListener);
        napiMazliClosing.setOnCheckedChangeListener(switchListener);
        news.setOnCheckedChangeListener(switchListener);
    }

    /**
     * Returns the localized on or off word that the listener appends to analytics labels.
     */
    private String getCheckString(boolean isChecked) {
        return isChecked ? getString(R.string.ga_option_on) : getString(R.string.ga_option_off);
    }

    /**
     * Writes a switch's position under its key, plus a "first" flag for every switch except news.
     * It commits synchronously on the calling thread, which is the main thread both from the
     * listener and from the success handlers.
     */
    private void storeChecks(View buttonView, boolean isChecked) {

        switch (buttonView.getId()) {

            // Closing keys come from GameType.getClosingStoreString(), while onCreate and the
            // revert dialogs use literal keys such as euro_closing. Both must name the same key
            // for a stored closing position to be read back.
            case R.id.switch_closing_eurojackpot:
                editor.putBoolean(GameType.EUROJACKPOT.getClosingStoreString(), isChecked);
                // The "first" flag is always written as true and never cleared here, so it only
                // records that this switch has been changed at least once.
                editor.putBoolean("firsteuro_closing", true);
                // commit writes to disk before returning, unlike the apply calls in updatePush.
                editor.commit();
                break;
            case R.id.switch_closing_keno:
                editor.putBoolean(GameType.KENO.getClosingStoreString(), isChecked);
                editor.putBoolean("firstkeno_closing", true);
                editor.commit();
                break;
            case R.id.switch_closing_lotto5:
                editor.putBoolean(GameType.LOTTO5.getClosingStoreString(), isChecked);
                editor.putBoolean("firstlotto5_closing", true);
                editor.commit();
                break;
            case R.id.switch_closing_lotto6:
                editor.putBoolean(GameType.LOTTO6.getClosingStoreString(), isChecked);
                editor.putBoolean("firstlotto6_closing", true);
                editor.commit();
                break;
            case R.id.switch_closing_lotto7:
                editor.putBoolean(GameType.LOTTO7.getClosingStoreString(), isChecked);
                editor.putBoolean("firstlotto7_closing", true);
                editor.commit();
                break;
            case R.id.switch_closing_napi_mazli:
                editor.putBoolean(GameType.NAPIMAZLI.getClosingStoreString(), isChecked);
                editor.putBoolean("firstnapimazli_closing", true);
                editor.commit();
                break;
            case R.id.switch_closing_putto:
                editor.putBoolean(GameType.PUTTO.getClosingStoreString(), isChecked);
                editor.putBoolean("firstputto_closing", true);
                editor.commit();
                break;

            // Per-game keys are literals equal to the ones onCreate reads and to the topic names,
            // so the revert dialogs' putBoolean(topic, ...) updates the same entry.
            case R.id.switch_eurojackpot:
                editor.putBoolean("euro", isChecked);
                editor.putBoolean("firsteuro", true);
                editor.commit();
                break;
            case R.id.switch_keno:
                editor.putBoolean("keno", isChecked);
                editor.putBoolean("firstkeno", true);
                editor.commit();

                break;
            case R.id.switch_lotto5:
                editor.putBoolean("lotto5", isChecked);
                editor.putBoolean("firstlotto5", true);
                editor.commit();

                break;
            case R.id.switch_lotto6:
                editor.putBoolean("lotto6", isChecked);
                editor.putBoolean("firstlotto6", true);
                editor.commit();

                break;
            case R.id.switch_lotto7:
                editor.putBoolean("lotto7", isChecked);
                editor.putBoolean("firstlotto7", true);
                editor.commit();

                break;
            case R.id.switch_napi_mazli:
                editor.putBoolean("napi_mazli", isChecked);
                editor.putBoolean("firstnapimazli", true);
                editor.commit();

                break;
            // News writes only its position. Unlike every other case, it sets no "first" flag.
            default:
                editor.putBoolean("news", isChecked);
                editor.commit();

                break;
        }
    }

    /**
     * Sends a subscribe request (isSubscription true) or an unsubscribe request for topic.
     * subscribeFailMessage is shown when subscribing fails and unsubscribeFailMessage when
     * unsubscribing fails.
     * buttonView must be a SwitchCompat, or the cast throws.
     */
    private void updatePush(String topic, String subscribeFailMessage, String unsubscribeFailMessage, View buttonView, boolean isSubscription) {

        SwitchCompat v = (SwitchCompat) buttonView;
        String fcmToken = TokenProvider.getFcmToken(sharedPref);
        // The app name is the title of every dialog this method shows.
        String title = getResources().getString(R.string.app_name);
        // Without a token the method returns without a request, a dialog or a preference write,
        // and the switch keeps its new position on screen.
        if (fcmToken == null) {
            return;
        }

        // When offline, the dialog's button flips the switch back with toggle() and stores that
        // position, and ignoreNextChange keeps that flip from re-entering this method.
        if (!NetworkUtil.isNetworkAvaliable()) {

            // The no-connection message names the direction: the _up parameter for a subscribe and
            // the _down parameter for an unsubscribe, inserted into the template with
            // String.format.
            String param = getResources().getString(R.string.push_subscribing_noconn_alert_param_up);
            if (!isSubscription) {
                param = getResources().getString(R.string.push_subscribing_noconn_alert_param_down);
            }

            String message = String.format(getResources().getString(R.string.push_subscribing_noconn_alert_msg), param);

            new AlertDialog.Builder(this)
                    .setTitle(title)
                    .setMessage(message)
                    .setNegativeButton(getResources().getString(R.string.push_subscribing_fail_alert_button_txt), (dialog, which) -> {
                        v.toggle();
                        // toggle inverts whatever position the switch has when the button is
                        // tapped, while the stored value is always the opposite of the requested
                        // one. For example, turning keno on while offline stores keno=false and
                        // flips the switch back off.
                        sharedPref.edit().putBoolean(topic, !isSubscription).apply();
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert).show();
            // The flag is set once show() returns, before the user can reach the button, so it is
            // already armed when the revert fires.
            ignoreNextChange = true;
            return;
        }

        // Both branches send the stored userid (null before the first success), the fixed platform
        // string android_fcm, the token, the topic and an empty last argument. The request runs on
        // the IO scheduler, and its callbacks arrive on the main thread, where touching the switch
        // and showing dialogs is allowed.
        if (isSubscription) {
            //SUBSCRIBE

            Subscription subscription = ServiceLocator.customTrackingService().
                    subscribeToTopic(sharedPref.getString("userid", null), "android_fcm", fcmToken, topic, "")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                        // isSubscription is true here, so storeChecks records the switch as on,
                        // along with its "first" flag.
                        storeChecks(buttonView, isSubscription);
                        // The response is kept as the new userid, replacing any earlier value, and
                        // is sent with every later request.
                        sharedPref.edit().putString("userid", response).apply();
                        Log.d(TAG, "PushRegistration successful");


                    }, throwable -> {
                        // On subscribe failure the button forces the switch off with
                        // setChecked(false) rather than toggling it. ignoreNextChange then swallows
                        // that change, so the off position is stored here (the topic is its key).
                        Log.e(TAG, "PushRegistration failed", throwable);
                        // Shows the subscribe-specific message that the listener built. Because of
                        // observeOn, this runs on the main thread.
                        new AlertDialog.Builder(this)
                                .setTitle(title)
                                .setMessage(subscribeFailMessage)
                                .setNegativeButton(getResources().getString(R.string.push_subscribing_fail_alert_button_txt), (dialog, which) -> {
                                    v.setChecked(false);
                                    sharedPref.edit().putBoolean(topic, false).apply();
                                })
                                .setIcon(android.R.drawable.ic_dialog_alert).show();
                        ignoreNextChange = true;
                    });

            // Added so that onDestroy's clear() unsubscribes it; after that neither callback runs,
            // and no dialog is built for a destroyed activity.
            mCompositeSubscription.add(subscription);

        } else {
            //UNSUBSCRIBE
            Subscription subscription = ServiceLocator.customTrackingService().
                    unSubscribeToTopic(sharedPref.getString("userid", null), "android_fcm", fcmToken, topic, "")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                        // isSubscription is false here, so storeChecks records the switch as off.
                        storeChecks(buttonView, isSubscription);
                        sharedPref.edit().putString("userid", response).apply();
                        Log.d(TAG, "PushRegistration successful");


                    }, throwable -> {
                        Log.e(TAG, "PushRegistration failed", throwable);
                        // On unsubscribe failure the button forces the switch back on and stores
                        // that.
                        new AlertDialog.Builder(this)
                                .setTitle(title)
                                .setMessage(unsubscribeFailMessage)
                                .setNegativeButton(getResources().getString(R.string.push_subscribing_fail_alert_button_txt), (dialog, which) -> {
                                    v.setChecked(true);
                                    sharedPref.edit().putBoolean(topic, true).apply();
                                })
                                .setIcon(android.R.drawable.ic_dialog_alert).show();
                        // Armed the same way as after a subscribe failure, so the listener
                        // swallows the setChecked(true) done by the button.
                        ignoreNextChange = true;
                    });

            mCompositeSubscription.add(subscription);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so onPushMessage only receives events while this
        // screen is in the foreground.
        ServiceLocator.bus().register(this);
        OLTAnalytics.trackScreen(String.format(getString(R.string.ga_beallitasok)));
        OLTAnalytics.trackFirebaseScreen(getString(R.string.ga_beallitasok), "SettingsActivity");

    }

    @Override
    protected void onPause() {
        ServiceLocator.bus().unregister(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // clear() unsubscribes every request added by updatePush and empties the set, so no
        // request still running can deliver a callback to this destroyed activity.
        if (mCompositeSubscription != null) {
            mCompositeSubscription.clear();
        }

    }

    @Subscribe
    public void onPushMessage(PushEvent event) {
        // Push events received while the screen is resumed are handed to showPushAlert from the
        // base activity.
        showPushAlert(event);
    }


}
