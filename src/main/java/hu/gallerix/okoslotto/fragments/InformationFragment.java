/*
 * Lists each InfoType as a tappable row titled with its string resource, and acts on taps. Balance
 * asks for confirmation and then sends an SMS through the permission dispatcher. Prize claim shows
 * an about dialog with a version string, link opens FeedbackActivity, and every other type opens
 * InfoDetailsActivity. The dispatcher calls back into sendSms and the rationale and denial
 * methods, and onRequestPermissionsResult passes the system's answer to it.
 */
package hu.gallerix.okoslotto.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;

import hu.gallerix.okoslotto.R;
import hu.gallerix.okoslotto.activities.FeedbackActivity;
import hu.gallerix.okoslotto.activities.InfoDetailsActivity;
import hu.gallerix.okoslotto.dialogs.AlertDialogFragment;
import hu.gallerix.okoslotto.dialogs.PermissionDialogFactory;
import hu.gallerix.okoslotto.model.InfoType;
import hu.gallerix.okoslotto.model.analytics.OLTAnalytics;
import hu.gallerix.okoslotto.model.game.PaymentMode;
import hu.gallerix.okoslotto.support.Java8Support;
import hu.gallerix.okoslotto.utils.SmsUtils;

import java8.util.stream.Collectors;

import permissions.dispatcher.PermissionRequest;

public class InformationFragment extends ListFragment {

    public static InformationFragment newInstance() {
        return new InformationFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rows follow InfoType.values() order, and ArrayAdapter shows each wrapper's toString,
        // which is the resolved title.
        setListAdapter(new ArrayAdapter<>(getActivity(),
                R.layout.listitem_info,
                Java8Support.StreamSupport.of(InfoType.values())
                        .map((infoType) -> new InfoTypeWrapper(
                                infoType, getString(infoType.getTitle())))
                        .collect(Collectors.toList())));
    }

    @Override
    public void onResume() {
        super.onResume();

        // The screen is reported to Firebase under the informaciok label with the class name
        // SmsListFragment.
        OLTAnalytics.trackFirebaseScreen(getString(R.string.ga_informaciok), "SmsListFragment");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_information, container, false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Without this forwarding, a pending SMS would never be sent after the user grants the
        // permission.
        InformationFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Package-private so the dispatcher and its pending request can call it; it passes null as the
     * last SmsUtils argument.
     */
    void sendSms(Activity activity, String tel, String message) {
        SmsUtils.sendSms(activity, tel, message, null);
    }

    /**
     * Called by the dispatcher when the system wants an explanation first; the dialog receives the
     * request so it can proceed or cancel.
     */
    void showRationaleForSendSms(final PermissionRequest request) {
        PermissionDialogFactory.showRationaleDialog(
                getContext(),
                request,
                getResources().getString(R.string.dialog_message_balance_send_sms_permission_rationale));
    }

    /**
     * Shown when the permission is denied but the system can still ask again.
     */
    void showDeniedForSendSms() {
        PermissionDialogFactory.showDeniedResponse(
                getContext(),
                getResources().getString(R.string.dialog_message_balance_send_sms_permission_denied));
    }

    /**
     * Shown when the user has refused and the system will no longer show the request.
     */
    void showNeverAskForSendSms() {
        PermissionDialogFactory.showDeniedResponse(
                getContext(),
                getResources().getString(R.string.dialog_message_balance_send_sms_permission_denied_never_ask));
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        // The clicked row's wrapper gives back the enum that chooses the action.
        final InfoType infoType = ((InfoTypeWrapper) getListAdapter().getItem(position)).getInfoType();
        switch (infoType) {
            case BALANCE:
                OLTAnalytics.trackScreen(getString(infoType.getTrackInfo()));

                OLTAnalytics.trackFirebaseScreen(getString(infoType.getTrackInfo()), "InformationFragment");

                AlertDialogFragment dialog = AlertDialogFragment.newInstance(R.string.dialog_title_warning, R.string.dialog_message_balance, R.string.btn_ok, R.string.btn_cancel);
                // Nothing is tracked or sent unless the user confirms the dialog.
                dialog.setCallback((confirmed) -> {
                    if (confirmed) {
                        OLTAnalytics.trackEvent(getString(R.string.ga_informaciok_category),
                                getString(R.string.ga_informaciok_egyenleg_event), null);

                        // The recipient number comes from the SZRT_ACCOUNT payment mode's
                        // resource, and the message body is fixed text.
                        InformationFragmentPermissionsDispatcher.sendSmsWithPermissionCheck(this,getActivity(),getResources().getString(PaymentMode.SZRT_ACCOUNT.getRecipientRes()),"egyenleg");

                    }
                });
                dialog.show(getParentFragmentManager(), "balance_dialog");
                break;
            case PRIZE_CLAIM:
                OLTAnalytics.trackScreen(getString(infoType.getTrackInfo()));

                OLTAnalytics.trackFirebaseScreen(getString(infoType.getTrackInfo()), "InformationActivity");

                // Formats the fixed version string into the about message.
                AlertDialogFragment.newInstance(
                        R.string.dialog_title_about,
                        String.format(
                                getResources().getString(R.string.dialog_message_about), "4.1.6.1"))
                        .show(getParentFragmentManager(), "about_dialog");

                break;
            case LINK:
                Intent intent = new Intent(getActivity(), FeedbackActivity.class);
                getActivity().startActivity(intent);
                break;
            // Every type not handled above opens the details screen, with the type passed as the
            // infotype extra.
            default:
                OLTAnalytics.trackScreen(getString(infoType.getTrackInfo()));

                OLTAnalytics.trackFirebaseScreen(getString(infoType.getTrackInfo()), "InformationFragment");

                Intent detailIntent = new Intent(getActivity(), InfoDetailsActivity.class);
                detailIntent.putExtra("infotype", infoType);
                getActivity().startActivity(detailIntent);
        }
    }

    /**
     * Pairs an InfoType with its resolved title; toString returns the title, which is the text
     * ArrayAdapter shows in the row.
     */
    private class InfoTypeWrapper {

        public InfoType getInfoType() {
            return infoType;
        }

        private InfoType infoType;
        private String title;

        public InfoTypeWrapper(InfoType infoType, String title) {
            this.infoType = infoType;
            this.title = title;
        }

        @Override
        public String toString() {
            return title;
        }
    }
}
