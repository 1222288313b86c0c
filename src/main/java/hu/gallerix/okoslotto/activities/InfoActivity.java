/*
 * Shows the app's information menu as a list and routes each tapped entry by its InfoType.
 * PRIZE_CLAIM, LINK and SENT_SMS open their own activities. BALANCE asks for confirmation and then
 * sends a balance SMS through InfoActivityPermissionsDispatcher. Every other type opens
 * InfoDetailsActivity. Each tap is first reported to the screen-tracking calls and logged as a
 * Firebase event with a sub-screen name. While resumed, the activity is registered on the shared
 * bus, and a resume counter plus a flag set from outside decide when it posts an SmsSentEvent to
 * itself, which replaces it with BannerActivity.
 */
package hu.gallerix.okoslotto.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.squareup.otto.Subscribe;

import hu.gallerix.okoslotto.OkoslottoApplication;
import hu.gallerix.okoslotto.R;
import hu.gallerix.okoslotto.adapters.InfoAdapter;
import hu.gallerix.okoslotto.dialogs.AlertDialogFragment;
import hu.gallerix.okoslotto.dialogs.PermissionDialogFactory;
import hu.gallerix.okoslotto.events.PushEvent;
import hu.gallerix.okoslotto.events.SmsSentEvent;
import hu.gallerix.okoslotto.model.InfoType;
import hu.gallerix.okoslotto.model.InfoTypeWrapper;
import hu.gallerix.okoslotto.model.analytics.OLTAnalytics;
import hu.gallerix.okoslotto.model.game.PaymentMode;
import hu.gallerix.okoslotto.services.ServiceLocator;
import hu.gallerix.okoslotto.utils.SmsUtils;

import permissions.dispatcher.PermissionRequest;

public class InfoActivity extends BaseActivity {

    private static final String TAG = "InfoActivity";

    Toolbar toolbar;

    ListView infoList;

    TextView version;

    /**
     * Set through setBackFromSmsSending; onResume reads and resets it only after resumeCount has
     * reached 2.
     */
    boolean backFromSmsSending = false;

    /**
     * Counts resumes up to 2 and then stops; onResume resets it to 0 only when it posts the
     * sent-SMS event.
     */
    int resumeCount = 0;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);

        // Must run after setContentView and before toolbar, infoList or version are used, since
        // the view binder fills those fields from the inflated layout.
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);

        // Valid only after setSupportActionBar has made the toolbar the action bar.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.drawable.icon_nav_left_arrow);

        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        setStatusBarColor(R.color.primary);

        // The version label shows this fixed text, not a value read from the package.
        version.setText("4.1.6.1");


        infoList.setAdapter(new InfoAdapter(this));
        infoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // Assumes InfoAdapter returns an InfoTypeWrapper for every position; any other
                // item type throws ClassCastException here.
                InfoTypeWrapper infoTypeWrapper = (InfoTypeWrapper) infoList.getAdapter().getItem(position);
                InfoType infoType = infoTypeWrapper.getInfoType();

                // A new Bundle per tap, filled with the sub-screen name for the case taken below.
                Bundle params = new Bundle();

                switch (infoType) {
                    case PRIZE_CLAIM: {
                        OLTAnalytics.trackScreen(getString(infoType.getTrackInfo()));
                        OLTAnalytics.trackFirebaseScreen(getString(infoType.getTrackInfo()), "PickupMoneyActivity");

                        params.putString("subscreen_neve", "nyeremeny_felvetel");
                        OkoslottoApplication.firebaseAnalytics.logEvent("informacio_gomb_kattintas", params);

                        Intent intent = new Intent(InfoActivity.this, PickUpMoneyActivity.class);
                        startActivity(intent);
                        break;
                    }
                    case BALANCE: {
                        OLTAnalytics.trackScreen(getString(infoType.getTrackInfo()));
                        OLTAnalytics.trackFirebaseScreen(getString(infoType.getTrackInfo()), "InfoActivity");

                        params.putString("subscreen_neve", "egyenleg");
                        OkoslottoApplication.firebaseAnalytics.logEvent("informacio_gomb_kattintas", params);

                        final AlertDialogFragment modal = AlertDialogFragment.newInstance(R.string.dialog_title_warning,
                                R.string.dialog_message_balance, R.string.btn_ok, R.string.btn_cancel);
                        // Only a positive answer sends anything; a negative answer just closes the
                        // dialog.
                        modal.setCallback(answer -> {
                            if (answer) {
                                OLTAnalytics.trackEvent(getString(R.string.ga_informaciok_category), getString(R.string.ga_informaciok_egyenleg_event), null);
                                // The recipient comes from the SZRT_ACCOUNT payment mode's
                                // resource and the text is "egyenleg"; the dispatcher sends at
                                // once if SEND_SMS is held, otherwise it asks first.
                                InfoActivityPermissionsDispatcher.sendSmsWithPermissionCheck(InfoActivity.this, InfoActivity.this,
                                        getResources().getString(PaymentMode.SZRT_ACCOUNT.getRecipientRes()), "egyenleg");
                            }
                        });
                        modal.show(getSupportFragmentManager(), "balance_dialog");
                        break;
                    }
                    case LINK: {
                        OLTAnalytics.trackScreen(getString(infoType.getTrackInfo()));
                        OLTAnalytics.trackFirebaseScreen(getString(infoType.getTrackInfo()), "FeedbackFormFragment");

                        params.putString("subscreen_neve", "kapcsolat");
                        OkoslottoApplication.firebaseAnalytics.logEvent("informacio_gomb_kattintas", params);

                        Intent intent = new Intent(InfoActivity.this, FeedbackActivity.class);
                        startActivity(intent);
                        break;
                    }
                    case SENT_SMS: {
                        OLTAnalytics.trackScreen(getString(infoType.getTrackInfo()));
                        OLTAnalytics.trackFirebaseScreen(getString(infoType.getTrackInfo()), "SmsListActivity");

                        params.putString("subscreen_neve", "elkuldott_smsek");
                        OkoslottoApplication.firebaseAnalytics.logEvent("informacio_gomb_kattintas", params);

                        Intent intent = new Intent(InfoActivity.this, SmsListActivity.class);
                        startActivity(intent);
                        break;
                    }
                    // Every type not matched above lands here; for types other than GUIDE,
                    // DESCRIPTION and WARNING, the event is logged with an empty Bundle.
                    default: {
                        OLTAnalytics.trackScreen(getString(infoType.getTrackInfo()));
                        OLTAnalytics.trackFirebaseScreen(getString(infoType.getTrackInfo()), "InfoDetailsActivity");

                        if (infoType == InfoType.GUIDE) {
                            params.putString("subscreen_neve", "utmutato");
                        } else if (infoType == InfoType.DESCRIPTION) {
                            params.putString("subscreen_neve", "jatekleirasok");
                        } else if (infoType == InfoType.WARNING) {
                            params.putString("subscreen_neve", "maradjon_jatek");
                        }

                        OkoslottoApplication.firebaseAnalytics.logEvent("informacio_gomb_kattintas", params);

                        Intent intent = new Intent(InfoActivity.this, InfoDetailsActivity.class);
                        // InfoDetailsActivity reads this extra under the same "infotype" key and
                        // casts it back to InfoType, so the key and type must stay in step.
                        intent.putExtra("infotype", infoType);
                        startActivity(intent);
                        break;
                    }
                }

            }
        });

    }

    /**
     * Hands the result to the dispatcher, which sends the pending SMS on a grant or shows a denial
     * message.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        InfoActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    void sendSms(Activity context, String recipient, String message) {
        SmsUtils.sendSms(context, recipient, message, null);
    }

    /**
     * Called by the dispatcher when the system advises a rationale; the dialog gets the request so
     * it can proceed with it or cancel it.
     */
    void showRationaleForSendSms(final PermissionRequest request) {
        PermissionDialogFactory.showRationaleDialog(this, request, getResources().getString(R.string.dialog_message_balance_send_sms_permission_rationale));
    }

    void showDeniedForSendSms() {
        PermissionDialogFactory.showDeniedResponse(this, getResources().getString(R.string.dialog_message_balance_send_sms_permission_denied));
    }

    /**
     * Called when the permission was refused and no rationale is advised any more, meaning the
     * user chose not to be asked again.
     */
    void showNeverAskForSendSms() {
        PermissionDialogFactory.showDeniedResponse(this, getResources().getString(R.string.dialog_message_balance_send_sms_permission_denied_never_ask));
    }

    @Override
    protected void onResume() {
        super.onResume();
        OLTAnalytics.trackFirebaseScreen(getString(R.string.ga_informaciok_toolbar), "InfoActivity");
        // Registering here and unregistering in onPause keeps bus events limited to the time the
        // screen is in front; Otto rejects registering the same object twice, so the two calls
        // must stay paired.
        ServiceLocator.bus().register(this);
        OLTAnalytics.trackScreen(String.format(getString(R.string.ga_informaciok)));

        // The first and second resumes raise the count from 0 to 2. From the third resume on, each
        // resume checks the flag: only a true flag is reset, posts SmsSentEvent and sets the count
        // back to 0. With the flag false, the count stays at 2.
        if(resumeCount == 2){
            if(backFromSmsSending == true){
                backFromSmsSending = false;
                // The bus was registered just above, so this activity's own onSmsSentEvent
                // receives the post.
                ServiceLocator.bus().post(new SmsSentEvent());
                resumeCount = 0;
            }
        }else{
            resumeCount++;
        }
    }

    @Override
    protected void onPause() {
        // Undoes the registration made in onResume.
        ServiceLocator.bus().unregister(this);
        super.onPause();
    }

    public void setBackFromSmsSending(boolean backFromSmsSending) {
        this.backFromSmsSending = backFromSmsSending;
    }

    @Subscribe
    public void onPushMessage(PushEvent event) {
        showPushAlert(event);
    }

    @Subscribe
    public void onSmsSentEvent(SmsSentEvent event) {
        // Opens BannerActivity and finishes this screen, so going back from the banner does not
        // return to the info list.
        Intent intent = new Intent(this, BannerActivity.class);
        startActivity(intent);
        finish();
    }
}
