/*
 * Collects a name and a bank account number for paying out a win, and sends them by SMS as
 * "UTAL*name*account*" to the recipient number of the MOBILE payment mode. onTransfer checks the
 * inputs and asks for confirmation, then hands off to PickUpMoneyActivityPermissionsDispatcher.
 * Reading the phone state comes first, to count active SIMs. The SMS is then sent directly with
 * one SIM, or prefilled in the SMS app when several are active. The dispatcher calls back into the
 * package-private methods and the permission dialogs here. onRequestPermissionsResult has to
 * forward every result to it, or the pending requests are never carried out.
 */
package hu.gallerix.okoslotto.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.SubscriptionManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import hu.gallerix.okoslotto.OkoslottoApplication;
import hu.gallerix.okoslotto.R;
import hu.gallerix.okoslotto.dialogs.AlertDialogFragment;
import hu.gallerix.okoslotto.dialogs.PermissionDialogFactory;
import hu.gallerix.okoslotto.model.analytics.OLTAnalytics;
import hu.gallerix.okoslotto.model.game.PaymentMode;
import hu.gallerix.okoslotto.utils.AccountNumberUtils;
import hu.gallerix.okoslotto.utils.SmsUtils;

import org.apache.commons.lang3.StringUtils;

import permissions.dispatcher.PermissionRequest;

public class PickUpMoneyActivity extends BaseActivity {

	Toolbar toolbar;

	EditText name;

	EditText accountNumber;

	Button transfer;

	public static PickUpMoneyActivity newInstance() {
		return new PickUpMoneyActivity();
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_pick_up_money);
		ButterKnife.bind(this);

		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		toolbar.setNavigationIcon(R.drawable.icon_nav_left_arrow);
		toolbar.setNavigationOnClickListener(v -> onBackPressed());
		setStatusBarColor(R.color.primary);
		transfer.setBackgroundColor(getResources().getColor(R.color.primary));
		// The AccountNumberUtils watcher runs on every edit of the account field.
		accountNumber.addTextChangedListener(new AccountNumberUtils(accountNumber));
	}

	@Override
	public void onResume() {
		super.onResume();
		OLTAnalytics.trackFirebaseScreen(String.format(getString(R.string.ga_nyeremenyfelvetel)), "PickUpMoneyFragment");
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Without this forwarding, a granted permission never runs the waiting action and a denial
		// shows no dialog.
		PickUpMoneyActivityPermissionsDispatcher.onRequestPermissionsResult(PickUpMoneyActivity.this, requestCode, grantResults);
	}

	void onTransfer() {
		// The checks run in order and the first failure shows its dialog and returns. An empty
		// name gives a warning. An empty account number and an account number rejected by
		// validateAccountNum both give the same error.
		if(StringUtils.isEmpty(name.getText())) {
			AlertDialogFragment.newInstance(R.string.dialog_title_warning, R.string.dialog_message_invalid_name).show(getSupportFragmentManager(), null);
			return;
		}
		if(StringUtils.isEmpty(accountNumber.getText())) {
			AlertDialogFragment.newInstance(R.string.dialog_title_error, R.string.dialog_message_invalid_accountnumber).show(getSupportFragmentManager(), null);
			return;
		}
		if(!AccountNumberUtils.validateAccountNum(accountNumber.getText().toString())) {
			AlertDialogFragment.newInstance(R.string.dialog_title_error, R.string.dialog_message_invalid_accountnumber).show(getSupportFragmentManager(), null);
			return;
		}
		// Nothing is sent unless the user confirms with OK; Cancel just closes the dialog.
		final AlertDialogFragment fragment = AlertDialogFragment.newInstance(R.string.dialog_title_warning,
				R.string.dialog_message_transfer, R.string.btn_ok, R.string.btn_cancel);
		fragment.setCallback(positiveButtonClicked -> {
			if (positiveButtonClicked) {
				OkoslottoApplication.firebaseAnalytics.logEvent(getString(R.string.firebaseAnalytics_collect_winning_data_sent_event), null);
				OLTAnalytics.trackEvent(getString(R.string.ga_winning), getString(R.string.ga_transfer), null);
				// The field texts are appended as they appear, e.g. name "Test User" and account
				// "12345678-12345678" give "UTAL*Test User*12345678-12345678*".
				StringBuilder content = new StringBuilder("UTAL*");
				content.append(name.getText()).append("*");
				content.append(accountNumber.getText()).append("*");
				// The activity is passed both as the permission target and as the sending context.
				// The recipient comes from the MOBILE payment mode's string resource.
				PickUpMoneyActivityPermissionsDispatcher.prepareSmsSendingWithPermissionCheck(PickUpMoneyActivity.this, PickUpMoneyActivity.this,
						getResources().getString(PaymentMode.MOBILE.getRecipientRes()), content.toString());
			}
		});
		fragment.show(getSupportFragmentManager(), "transfer_dialog");
	}

	void prepareSmsSending(Activity context, final String tel, final String body) {
		// With more than one active SIM the SMS app is opened so the user can choose the sender
		SubscriptionManager sm = SubscriptionManager.from(this);
		// Without a SubscriptionManager the SIM count cannot be read, so the SMS is sent directly.
		if (sm != null) {
			// Either the count or the list size decides: two active SIMs give a count of 2 and
			// open the SMS app, while a single SIM sends directly.
			if ((sm.getActiveSubscriptionInfoCount() > 1) || ((sm.getActiveSubscriptionInfoList() != null) && (sm.getActiveSubscriptionInfoList().size() > 1))) {
				// tel is not passed on here; the recipient is looked up again from
				// PaymentMode.MOBILE, the same resource onTransfer used.
				PickUpMoneyActivityPermissionsDispatcher.sendMessageUpperThanKitKatWithPermissionCheck(PickUpMoneyActivity.this, context, PaymentMode.MOBILE, body);
			} else {
				PickUpMoneyActivityPermissionsDispatcher.sendSmsWithPermissionCheck(PickUpMoneyActivity.this, context, tel, body);
			}
		} else {
			PickUpMoneyActivityPermissionsDispatcher.sendSmsWithPermissionCheck(PickUpMoneyActivity.this, context, tel,body);
		}
	}

	/**
	 * Only opens the SMS app with the text filled in and does not send anything.
	 */
	public void sendMessageUpperThanKitKat(Activity context, PaymentMode selectedPayment, String smsContent) {
		// This can be null; the intent is then left unpinned and the system chooses the app.
		String defaultSmsPackageName = android.provider.Telephony.Sms.getDefaultSmsPackage(this);
		Intent sendIntent = new Intent(android.content.Intent.ACTION_SENDTO,
				Uri.parse("smsto:" + getResources().getString(selectedPayment.getRecipientRes())));
		// The sms_body extra prefills the message text in the SMS app.
		sendIntent.putExtra("sms_body", smsContent);
		sendIntent.putExtra("sms_sent", "SMS_SENT");

		if (defaultSmsPackageName != null) {
			sendIntent.setPackage(defaultSmsPackageName);
		}
		startActivity(sendIntent);
	}

	/**
	 * Sends without opening the SMS app, from the given context.
	 */
	void sendSms(Activity context, final String tel, final String body) {
		SmsUtils.sendSms(context, tel, body, null);
	}

	// SEND_SMS permission rationale
	void showRationaleForSendSms(PermissionRequest request) {
		// The dialog receives the pending request, so the user's choice can re-ask the system
		// (proceed) or end in the denial dialog (cancel).
		PermissionDialogFactory.showRationaleDialog(this, request, getResources().getString(R.string.dialog_message_money_request_send_sms_permission_rationale));
	}

	// SEND_SMS permission denied
	void showDeniedForSendSms() {
		// Called when SEND_SMS is refused but Android would still show a rationale, so the user
		// can be asked again later.
		PermissionDialogFactory.showDeniedResponse(this, getResources().getString(R.string.dialog_message_money_request_information_send_sms_permission_denied));
	}

	// SEND_SMS permission never ask again
	void showNeverAskForSendSms() {
		// Called when SEND_SMS is refused and no rationale would be shown, which means the user
		// has to grant it in the system settings.
		PermissionDialogFactory.showDeniedResponse(this, getResources().getString(R.string.dialog_message_money_request_information_send_sms_permission_denied_never_ask));
	}

}
