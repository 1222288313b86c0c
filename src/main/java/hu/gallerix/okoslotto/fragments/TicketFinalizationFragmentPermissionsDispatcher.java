/*
 * Guards three fragment actions behind runtime permissions: showing the SMS view needs
 * READ_PHONE_STATE, and both message-sending paths need SEND_SMS. If the permission is already
 * held, each ...WithPermissionCheck method runs the action at once. Otherwise it parks the call's
 * arguments in a request object in a static pending field, then either hands that object to the
 * fragment's rationale method or asks Android for the permission under a fixed request code. The
 * fragment forwards the platform's answer to onRequestPermissionsResult, which uses the code to
 * replay the pending call on a full grant or report the denial, then clears the field.
 */
package hu.gallerix.okoslotto.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import hu.gallerix.okoslotto.model.game.PaymentMode;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * Static-only helper; the private constructor blocks instances, so all state lives in the three
 * static pending fields.
 */
final class TicketFinalizationFragmentPermissionsDispatcher
{
    /**
     * Deferred call of sendMessageUpperThanKitKat that keeps the payment mode and purchase bundle
     * from the original check, so a later grant replays it with the same arguments.
     */
    private static final class TicketFinalizationFragmentSendMessageUpperThanKitKatPermissionRequest
        implements GrantableRequest
    {

        private final PaymentMode selectedPaymentMode;
        private final Bundle purchaseParams;
        private final WeakReference<TicketFinalizationFragment> weakTarget;

        /**
         * Replays the deferred call, or returns silently if the fragment has been
         * garbage-collected and the weak reference yields null.
         */
        public void grant()
        {
            TicketFinalizationFragment target = weakTarget.get();
            if(target == null)
            {
                return;
            } else
            {
                target.sendMessageUpperThanKitKat(selectedPaymentMode, purchaseParams);
                return;
            }
        }

        /**
         * Reports the refusal with the SMS-denied message, the same one the SEND_SMS result branch
         * shows when the user can still be asked again.
         */
        public void cancel()
        {
            TicketFinalizationFragment target = weakTarget.get();
            if(target == null)
            {
                return;
            } else
            {
                target.showDeniedForSendSms();
                return;
            }
        }

        /**
         * Goes straight to the system dialog; the outcome arrives later through
         * onRequestPermissionsResult, not as a return value here.
         */
        public void proceed()
        {
            TicketFinalizationFragment target = weakTarget.get();
            if(target == null)
            {
                return;
            } else
            {
                // REQUEST_SENDMESSAGEUPPERTHANKITKAT is also the case label in
                // onRequestPermissionsResult, so the result resumes this request.
                target.requestPermissions(TicketFinalizationFragmentPermissionsDispatcher.PERMISSION_SENDMESSAGEUPPERTHANKITKAT, REQUEST_SENDMESSAGEUPPERTHANKITKAT);
                return;
            }
        }

        /**
         * The fragment is held through a WeakReference, so a request parked in a static field does
         * not by itself keep the fragment reachable.
         */
        private TicketFinalizationFragmentSendMessageUpperThanKitKatPermissionRequest(TicketFinalizationFragment target, PaymentMode paymentMode, Bundle bundle)
        {
            weakTarget = new WeakReference<>(target);
            selectedPaymentMode = paymentMode;
            purchaseParams = bundle;
        }

    }

    /**
     * Deferred sendSms call that captures the activity, phone number, message body and bundle
     * given to sendSmsWithPermissionCheck, so grant() repeats the call with exactly those values.
     */
    private static final class TicketFinalizationFragmentSendSmsPermissionRequest
        implements GrantableRequest
    {

        private final Activity activity;
        private final String tel;
        private final String body;
        private final Bundle purchaseParams;
        private final WeakReference<TicketFinalizationFragment> weakTarget;

        public void grant()
        {
            TicketFinalizationFragment target = weakTarget.get();
            if(target == null)
            {
                return;
            } else
            {
                target.sendSms(activity, tel, body, purchaseParams);
                return;
            }
        }

        public void cancel()
        {
            TicketFinalizationFragment target = weakTarget.get();
            if(target == null)
            {
                return;
            } else
            {
                target.showDeniedForSendSms();
                return;
            }
        }

        public void proceed()
        {
            TicketFinalizationFragment target = weakTarget.get();
            if(target == null)
            {
                return;
            } else
            {
                // Matches the REQUEST_SENDSMS case below.
                target.requestPermissions(TicketFinalizationFragmentPermissionsDispatcher.PERMISSION_SENDSMS, REQUEST_SENDSMS);
                return;
            }
        }

        private TicketFinalizationFragmentSendSmsPermissionRequest(TicketFinalizationFragment target, Activity targetActivity, String telNumber, String messageBody, Bundle bundle)
        {
            weakTarget = new WeakReference<>(target);
            activity = targetActivity;
            tel = telNumber;
            body = messageBody;
            purchaseParams = bundle;
        }

    }

    /**
     * Deferred showSms call for the READ_PHONE_STATE flow; unlike the two SMS requests, its cancel
     * reports the phone-state denial.
     */
    private static final class TicketFinalizationFragmentShowSmsPermissionRequest
        implements GrantableRequest
    {

        private final WeakReference<TicketFinalizationFragment> weakTarget;
        private final SharedPreferences sharedPreferences;

        public void grant()
        {
            TicketFinalizationFragment target = weakTarget.get();
            if(target == null)
            {
                return;
            } else
            {
                target.showSms(sharedPreferences);
                return;
            }
        }

        public void cancel()
        {
            TicketFinalizationFragment target = weakTarget.get();
            if(target == null)
            {
                return;
            } else
            {
                target.showDeniedForReadPhoneState();
                return;
            }
        }

        public void proceed()
        {
            TicketFinalizationFragment target = weakTarget.get();
            if(target == null)
            {
                return;
            } else
            {
                // Matches the REQUEST_SHOWSMS case below.
                target.requestPermissions(TicketFinalizationFragmentPermissionsDispatcher.PERMISSION_SHOWSMS, REQUEST_SHOWSMS);
                return;
            }
        }

        private TicketFinalizationFragmentShowSmsPermissionRequest(TicketFinalizationFragment target, SharedPreferences settings)
        {
            weakTarget = new WeakReference<>(target);
            sharedPreferences = settings;
        }

    }


    /**
     * SEND_SMS is listed under two names so each sending flow has its own request code and pending
     * slot, and a result for one flow never fires the other's deferred call.
     */
    private static final String[] PERMISSION_SENDMESSAGEUPPERTHANKITKAT = {
        Manifest.permission.SEND_SMS
    };
    /**
     * Codes 6, 7 and 8 are distinct, so the switch in onRequestPermissionsResult can route each
     * result to its own pending field.
     */
    private static final int REQUEST_SENDMESSAGEUPPERTHANKITKAT = 6;
    /**
     * One slot per flow: a second check before the result arrives replaces the first request, and
     * the result then replays the newer arguments.
     */
    private static GrantableRequest PENDING_SENDMESSAGEUPPERTHANKITKAT;
    private static final String[] PERMISSION_SENDSMS = {
        Manifest.permission.SEND_SMS
    };
    private static final int REQUEST_SENDSMS = 7;
    private static GrantableRequest PENDING_SENDSMS;
    private static final String[] PERMISSION_SHOWSMS = {
        Manifest.permission.READ_PHONE_STATE
    };
    private static final int REQUEST_SHOWSMS = 8;
    private static GrantableRequest PENDING_SHOWSMS;

    private TicketFinalizationFragmentPermissionsDispatcher()
    {
    }

        /**
         * Example: with READ_PHONE_STATE granted, showSms(settings) runs synchronously and nothing
         * is stored; without it, the call is deferred as below.
         */
        static void showSmsWithPermissionCheck(TicketFinalizationFragment target, SharedPreferences settings)
        {
            // requireActivity throws IllegalStateException when the fragment is not attached, so
            // this must be called while it is attached.
            FragmentActivity targetActivity = target.requireActivity();
            boolean hasPermission = PermissionUtils.hasSelfPermissions(targetActivity, PERMISSION_SHOWSMS);
            if(hasPermission) {
                target.showSms(settings);
            } else {
                // The request is stored before the branch, so both the rationale path and the
                // direct request can be resumed from onRequestPermissionsResult.
                PENDING_SHOWSMS = new TicketFinalizationFragmentShowSmsPermissionRequest(target, settings);
                // When Android advises a rationale, the pending request goes to the fragment so
                // proceed() or cancel() can be invoked on it later instead of asking immediately.
                boolean showRationale = PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWSMS);
                if(showRationale) {
                    target.showRationaleForReadPhoneState(PENDING_SHOWSMS);
                } else {
                    // Requested through the fragment rather than the activity, so the result is
                    // delivered to the fragment's onRequestPermissionsResult.
                    target.requestPermissions(PERMISSION_SHOWSMS, REQUEST_SHOWSMS);
                }
            }
        }

        /**
         * Trace: with no permission and no rationale, requestPermissions(PERMISSION_SENDSMS, 7) is
         * sent; a later result with code 7 and every entry granted calls PENDING_SENDSMS.grant(),
         * which runs sendSms with the stored activity, tel, body and bundle.
         */
        static void sendSmsWithPermissionCheck(TicketFinalizationFragment target, Activity activity, String tel, String body, Bundle bundle)
        {
            FragmentActivity targetActivity = target.requireActivity();
            boolean hasPermission = PermissionUtils.hasSelfPermissions(targetActivity, PERMISSION_SENDSMS);
            if(hasPermission) {
                target.sendSms(activity, tel, body, bundle);
            } else {
                PENDING_SENDSMS = new TicketFinalizationFragmentSendSmsPermissionRequest(target, activity, tel, body, bundle);
                boolean showRationale = PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SENDSMS);
                if(showRationale) {
                    target.showRationaleForSendSms(PENDING_SENDSMS);
                } else {
                    target.requestPermissions(PERMISSION_SENDSMS, REQUEST_SENDSMS);
                }
            }
        }

        /**
         * Same flow as above under code 6, deferring sendMessageUpperThanKitKat with its payment
         * mode and bundle.
         */
        static void sendMessageUpperThanKitKatWithPermissionCheck(TicketFinalizationFragment target, PaymentMode paymentMode, Bundle bundle)
        {
            FragmentActivity targetActivity = target.requireActivity();
            boolean hasPermission = PermissionUtils.hasSelfPermissions(targetActivity, PERMISSION_SENDMESSAGEUPPERTHANKITKAT);
            if(hasPermission) {
                target.sendMessageUpperThanKitKat(paymentMode, bundle);
            } else {
                PENDING_SENDMESSAGEUPPERTHANKITKAT = new TicketFinalizationFragmentSendMessageUpperThanKitKatPermissionRequest(target, paymentMode, bundle);
                boolean showRationale = PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SENDMESSAGEUPPERTHANKITKAT);
                if(showRationale) {
                    // Reuses the SEND_SMS rationale because both sending flows need the same
                    // permission.
                    target.showRationaleForSendSms(PENDING_SENDMESSAGEUPPERTHANKITKAT);
                } else {
                    target.requestPermissions(PERMISSION_SENDMESSAGEUPPERTHANKITKAT, REQUEST_SENDMESSAGEUPPERTHANKITKAT);
                }
            }
        }

        /**
         * Request codes other than 6, 7 and 8 match no case and are ignored, leaving every pending
         * field untouched.
         */
        static void onRequestPermissionsResult(TicketFinalizationFragment target, int requestCode, int[] grantResults)
        {
            switch(requestCode)
            {
            case REQUEST_SENDMESSAGEUPPERTHANKITKAT:
                // verifyPermissions is true only when every entry in grantResults is granted; the
                // null check skips the replay when no request is stored for this code.
                if(PermissionUtils.verifyPermissions(grantResults)) {
                    if(PENDING_SENDMESSAGEUPPERTHANKITKAT != null) {
                        PENDING_SENDMESSAGEUPPERTHANKITKAT.grant();
                    }
                } else {
                    // Checked after the denial: false now means the user chose not to be asked
                    // again, so the never-ask message is shown, while true means a plain denial.
                    boolean showRationale = PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SENDMESSAGEUPPERTHANKITKAT);
                    if(!showRationale) {
                        target.showNeverAskForSendSms();
                    } else {
                        target.showDeniedForSendSms();
                    }
                }
                // Cleared on both outcomes, so a stale request cannot be replayed by a later
                // result with the same code.
                PENDING_SENDMESSAGEUPPERTHANKITKAT = null;
                break;

            // Same grant, never-ask and denied handling as code 6, applied to the stored sendSms
            // request.
            case REQUEST_SENDSMS:
                if(PermissionUtils.verifyPermissions(grantResults)) {
                    if(PENDING_SENDSMS != null) {
                        PENDING_SENDSMS.grant();
                    }
                } else {
                    boolean showRationale = PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SENDSMS);
                    if(!showRationale) {
                        target.showNeverAskForSendSms();
                    } else {
                        target.showDeniedForSendSms();
                    }
                }
                PENDING_SENDSMS = null;
                break;

            // READ_PHONE_STATE result; the never-ask and denied messages here are the phone-state
            // ones, not the SMS ones.
            case REQUEST_SHOWSMS:
                if(PermissionUtils.verifyPermissions(grantResults)) {
                    if(PENDING_SHOWSMS != null) {
                        PENDING_SHOWSMS.grant();
                    }
                } else {
                    boolean showRationale = PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWSMS);
                    if(!showRationale) {
                        target.showNeverAskForReadPhoneState();
                    } else {
                        target.showDeniedForReadPhoneState();
                    }
                }
                PENDING_SHOWSMS = null;
                break;
            }
        }
}
