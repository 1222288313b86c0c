/*
 * Runs the SEND_SMS permission check for InfoActivity's balance SMS. If the permission is held, it
 * sends at once. Otherwise it stores the send as a pending request and either lets the activity
 * show a rationale or asks the system directly. The activity forwards the permission result here,
 * which either grants the pending request or shows a denial message, and then clears it.
 */
package hu.gallerix.okoslotto.activities;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class InfoActivityPermissionsDispatcher {
	private static final int REQUEST_SENDSMS = 0;

	private static final String[] PERMISSION_SENDSMS = new String[]{"android.permission.SEND_SMS"};

	/**
	 * Static and shared by every caller; holds at most one waiting send, and a new request
	 * replaces any earlier one.
	 */
	private static GrantableRequest PENDING_SENDSMS;

	private InfoActivityPermissionsDispatcher() {
	}

	static void sendSmsWithPermissionCheck(InfoActivity target, Activity context, String recipient, String message) {
		if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SENDSMS)) {
			target.sendSms(context, recipient, message);
		} else {
			PENDING_SENDSMS = new InfoActivitySendSmsPermissionRequest(target, context, recipient, message);
			if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SENDSMS)) {
				target.showRationaleForSendSms(PENDING_SENDSMS);
			} else {
				ActivityCompat.requestPermissions(target, PERMISSION_SENDSMS, REQUEST_SENDSMS);
			}
		}
	}

	/**
	 * Only REQUEST_SENDSMS is handled; any other request code is ignored.
	 */
	static void onRequestPermissionsResult(InfoActivity target, int requestCode, int[] grantResults) {
		switch (requestCode) {
			case REQUEST_SENDSMS:
				if (PermissionUtils.verifyPermissions(grantResults)) {
					if (PENDING_SENDSMS != null) {
						PENDING_SENDSMS.grant();
					}
				} else {
					// After a refusal, no advised rationale means the user chose not to be asked
					// again.
					if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SENDSMS)) {
						target.showNeverAskForSendSms();
					} else {
						target.showDeniedForSendSms();
					}
				}
				// Cleared on every outcome for this request code, so a later result cannot replay
				// the old send.
				PENDING_SENDSMS = null;
				break;
			default:
				break;
		}
	}

	private static final class InfoActivitySendSmsPermissionRequest implements GrantableRequest {
		/**
		 * Weak, as is the context, so a pending request does not keep the activity alive. Each
		 * callback does nothing once it has been collected.
		 */
		private final WeakReference<InfoActivity> weakTarget;
		private final String recipient;
		private final String message;
		private final WeakReference<Activity> activity;

		private InfoActivitySendSmsPermissionRequest(InfoActivity target, Activity context, String recipient, String message) {
			this.weakTarget = new WeakReference<>(target);
			this.activity = new WeakReference<>(context);
			this.recipient = recipient;
			this.message = message;
		}

		@Override
		public void proceed() {
			InfoActivity target = weakTarget.get();
			if (target == null) return;
			ActivityCompat.requestPermissions(target, PERMISSION_SENDSMS, REQUEST_SENDSMS);
		}

		@Override
		public void cancel() {
			InfoActivity target = weakTarget.get();
			if (target == null) return;
			target.showDeniedForSendSms();
		}

		@Override
		public void grant() {
			InfoActivity target = weakTarget.get();
			if (target == null) return;
			// Sends with the context captured when the request was made rather than with the
			// target.
			target.sendSms(activity.get(), recipient, message);
		}
	}
}
