/*
 * Gates three PickUpMoneyActivity actions behind runtime permissions. prepareSmsSending needs
 * READ_PHONE_STATE, while sendSms and sendMessageUpperThanKitKat both need SEND_SMS. Each
 * ...WithPermissionCheck method runs its action at once when the permission is held. Otherwise it
 * stores a GrantableRequest with the call's arguments in that action's static pending slot, then
 * shows a rationale or asks the system under the action's request code. When the activity forwards
 * the result, the matching case grants the stored request or shows a denial dialog, then clears
 * the slot. Each action has one slot, so a second request for it before the result arrives
 * replaces the first.
 */
package hu.gallerix.okoslotto.activities;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

import hu.gallerix.okoslotto.model.game.PaymentMode;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class PickUpMoneyActivityPermissionsDispatcher {
    /**
     * Same permission as the KitKat-named action, but kept under its own request code so results
     * reach the right pending slot.
     */
    private static final String[] PERMISSION_SENDSMS = new String[]{"android.permission.SEND_SMS"};

    /**
     * Request codes 3, 4 and 5 are distinct so the switch can tell which action a result belongs
     * to.
     */
    private static final int REQUEST_SENDSMS = 5;

    /**
     * Static slots outlive any activity instance, which is why the requests hold the activity only
     * weakly.
     */
    private static GrantableRequest PENDING_SENDSMS;

    private static final String[] PERMISSION_SENDMESSAGEUPPERTHANKITKAT = new String[]{"android.permission.SEND_SMS"};

    private static final String[] PERMISSION_PREPARESMSSENDING = new String[]{"android.permission.READ_PHONE_STATE"};

    private static final int REQUEST_PREPARESMSSENDING = 3;

    private static final int REQUEST_SENDMESSAGEUPPERTHANKITKAT = 4;

    private static GrantableRequest PENDING_SENDMESSAGEUPPERTHANKITKAT;

    private static GrantableRequest PENDING_PREPARESMSSENDING;

    private PickUpMoneyActivityPermissionsDispatcher() {
    }

    /**
     * A request code not listed here falls through the switch and does nothing.
     */
    static void onRequestPermissionsResult(PickUpMoneyActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_SENDSMS:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                  if (PENDING_SENDSMS != null) {
                    PENDING_SENDSMS.grant();
                  }

                } else {
                     // After a denial, Android stops offering a rationale once the user has chosen
                     // never to be asked again, so that case gets the never-ask dialog.
                     if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SENDSMS)) {
                        target.showNeverAskForSendSms();
                    } else {
                        target.showDeniedForSendSms();
                    }
                }

                // Cleared whether the permission was granted or denied, so a stale request cannot
                // run later.
                PENDING_SENDSMS = null;
                break;

            case REQUEST_SENDMESSAGEUPPERTHANKITKAT:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                  if (PENDING_SENDMESSAGEUPPERTHANKITKAT != null) {
                    PENDING_SENDMESSAGEUPPERTHANKITKAT.grant();
                  }

                } else {
                     if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SENDMESSAGEUPPERTHANKITKAT)) {
                        target.showNeverAskForSendSms();
                    } else {
                        target.showDeniedForSendSms();
                    }
                }

                PENDING_SENDMESSAGEUPPERTHANKITKAT = null;
                break;

            // A READ_PHONE_STATE denial shows no dialog: the pending request is dropped and no SMS
            // step follows.
            case REQUEST_PREPARESMSSENDING:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                  if (PENDING_PREPARESMSSENDING != null) {
                    PENDING_PREPARESMSSENDING.grant();
                  }
                }

                PENDING_PREPARESMSSENDING = null;
                break;
        }
    }

    static void prepareSmsSendingWithPermissionCheck(PickUpMoneyActivity target, Activity context, String tel, String body) {
        // This permission is requested straight away, with no rationale step.
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_PREPARESMSSENDING)) {
             target.prepareSmsSending(context, tel, body);
        } else {

            // Stored before asking because the result arrives later, in
            // onRequestPermissionsResult.
            PENDING_PREPARESMSSENDING = new PickUpMoneyActivityPrepareSmsSendingPermissionRequest(target, context, tel, body);
            ActivityCompat.requestPermissions(target, PERMISSION_PREPARESMSSENDING, REQUEST_PREPARESMSSENDING);
        }
    }

    static void sendMessageUpperThanKitKatWithPermissionCheck(PickUpMoneyActivity target, Activity context, PaymentMode selectedPayment, String smsContent) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SENDMESSAGEUPPERTHANKITKAT)) {
             target.sendMessageUpperThanKitKat(context, selectedPayment, smsContent);
        } else {

            PENDING_SENDMESSAGEUPPERTHANKITKAT = new PickUpMoneyActivitySendMessageUpperThanKitKatPermissionRequest(target, context, selectedPayment, smsContent);
            // When a rationale is due, the system request is deferred until the user answers the
            // dialog, which calls proceed or cancel on the stored request.
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SENDMESSAGEUPPERTHANKITKAT)) {
                target.showRationaleForSendSms(PENDING_SENDMESSAGEUPPERTHANKITKAT);
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_SENDMESSAGEUPPERTHANKITKAT, REQUEST_SENDMESSAGEUPPERTHANKITKAT);
            }
        }
    }

    static void sendSmsWithPermissionCheck(PickUpMoneyActivity target, Activity context, String tel, String body) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SENDSMS)) {
             target.sendSms(context, tel, body);
        } else {

            // Same flow as the KitKat-named action, but it sends directly instead of opening the
            // SMS app.
            PENDING_SENDSMS = new PickUpMoneyActivitySendSmsPermissionRequest(target, context, tel, body);
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SENDSMS)) {
                target.showRationaleForSendSms(PENDING_SENDSMS);
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_SENDSMS, REQUEST_SENDSMS);
            }
        }
    }

    /**
     * The activity (and context, the same one from its callers) is held weakly so a pending
     * request does not keep it alive. Once it is gone, proceed, cancel and grant do nothing.
     */
    private static final class PickUpMoneyActivitySendSmsPermissionRequest implements GrantableRequest {
        private final WeakReference<PickUpMoneyActivity> weakTarget;

        private final WeakReference<Activity> context;

        private final String tel;

        private final String body;

        private PickUpMoneyActivitySendSmsPermissionRequest(PickUpMoneyActivity target, Activity context, String tel, String body) {
            this.weakTarget = new WeakReference<PickUpMoneyActivity>(target);
            this.context = new WeakReference<>(context);
            this.tel = tel;
            this.body = body;
        }

        /**
         * Asks again with the same code, so the answer lands in the REQUEST_SENDSMS case.
         */
        @Override
        public void proceed() {
            PickUpMoneyActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_SENDSMS, REQUEST_SENDSMS);
        }

        @Override
        public void cancel() {
            PickUpMoneyActivity target = weakTarget.get();
            if (target == null) return;
            target.showDeniedForSendSms();
        }

        @Override
        public void grant() {
            PickUpMoneyActivity target = weakTarget.get();
            if (target == null) return;
            // Runs with the arguments captured when the permission was first missing.
            target.sendSms(context.get(), tel, body);
        }
    }

    /**
     * Mirrors the direct-send request, but grant opens the SMS app with the stored payment mode
     * and text.
     */
    private static final class PickUpMoneyActivitySendMessageUpperThanKitKatPermissionRequest implements GrantableRequest {
        private final WeakReference<PickUpMoneyActivity> weakTarget;

        private final WeakReference<Activity> context;

        private final PaymentMode selectedPaymentMode;

        private final String smsContent;

        private PickUpMoneyActivitySendMessageUpperThanKitKatPermissionRequest(PickUpMoneyActivity target, Activity context, PaymentMode selectedPaymentMode, String smsContent) {
            this.weakTarget = new WeakReference<PickUpMoneyActivity>(target);
            this.context = new WeakReference<>(context);
            this.selectedPaymentMode = selectedPaymentMode;
            this.smsContent = smsContent;
        }

        @Override
        public void proceed() {
            PickUpMoneyActivity target = weakTarget.get();
            if (target == null) return;
            // Reuses the code 4 so the result is routed back to this request's slot.
            ActivityCompat.requestPermissions(target, PERMISSION_SENDMESSAGEUPPERTHANKITKAT, REQUEST_SENDMESSAGEUPPERTHANKITKAT);
        }

        @Override
        public void cancel() {
            PickUpMoneyActivity target = weakTarget.get();
            if (target == null) return;
            target.showDeniedForSendSms();
        }

        @Override
        public void grant() {
            PickUpMoneyActivity target = weakTarget.get();
            if (target == null) return;
            // Carries the payment mode, not a phone number; the recipient is resolved from it
            // inside the activity.
            target.sendMessageUpperThanKitKat(context.get(), selectedPaymentMode, smsContent);
        }
    }

    /**
     * Holds the prepare step. Its cancel is empty because READ_PHONE_STATE has no denial dialog,
     * and nothing here shows a rationale that could call proceed.
     */
    private static final class PickUpMoneyActivityPrepareSmsSendingPermissionRequest implements GrantableRequest {
        private final WeakReference<PickUpMoneyActivity> weakTarget;

        private final WeakReference<Activity> context;

        private final String tel;

        private final String body;

        private PickUpMoneyActivityPrepareSmsSendingPermissionRequest(PickUpMoneyActivity target, Activity context, String tel, String body) {
            this.weakTarget = new WeakReference<PickUpMoneyActivity>(target);
            this.context = new WeakReference<>(context);
            this.tel = tel;
            this.body = body;
        }

        @Override
        public void proceed() {
            PickUpMoneyActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_PREPARESMSSENDING, REQUEST_PREPARESMSSENDING);
        }

        @Override
        public void cancel() {
        }

        @Override
        public void grant() {
            PickUpMoneyActivity target = weakTarget.get();
            if (target == null) return;
            // Re-enters the SIM check, which then starts its own SEND_SMS permission check.
            target.prepareSmsSending(context.get(), tel, body);
        }
    }
}
