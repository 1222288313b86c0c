package hu.gallerix.okoslotto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.telephony.SmsManager;
import android.telephony.SubscriptionManager;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

import java.util.Arrays;

import hu.gallerix.okoslotto.activities.InfoActivity;
import hu.gallerix.okoslotto.activities.PickUpMoneyActivity;
import hu.gallerix.okoslotto.model.InfoType;

/** Claiming winnings: name and account number, the checks, the SMS on one SIM and on several. */
@RunWith(RobolectricTestRunner.class)
public class PrizeClaimTest {

	/** A valid 16-digit account number (GIRO check digits): 8+8 digits. */
	private static final String ACCOUNT = "1177301611111111";

	@Test
	public void prizeClaim() {
		ActivityController<InfoActivity> info = InfoSteps.openInfo();
		InfoSteps.tap(info.get(), InfoType.PRIZE_CLAIM);
		ActivityController<PickUpMoneyActivity> claim = InfoSteps.open(PickUpMoneyActivity.class, info);
		PickUpMoneyActivity screen = claim.get();
		String recipient = screen.getString(R.string.payment_recipient_mobile);
		type(screen.findViewById(R.id.name), "Kiss Anna");
		type(screen.findViewById(R.id.account_number), ACCOUNT);
		String body = "UTAL*Kiss Anna*11773016-11111111*";

		// One SIM: READ_PHONE_STATE, then SEND_SMS, then the SMS leaves the app; nothing on this screen shows a banner
		confirm(screen);
		InfoSteps.allow(claim, Manifest.permission.READ_PHONE_STATE);
		InfoSteps.allow(claim, Manifest.permission.SEND_SMS);
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals(recipient, sms.getDestinationAddress());
		assertEquals(body, sms.getText());
		Host.run(300);
		assertNull(InfoSteps.nextStarted());

		// Several SIMs: the SMS app opens with the text, for the person to pick the SIM
		shadowOf(screen.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfoList(Arrays.asList(
				SubscriptionInfoBuilder.newBuilder().setId(1).buildSubscriptionInfo(),
				SubscriptionInfoBuilder.newBuilder().setId(2).buildSubscriptionInfo()));
		confirm(screen);
		Intent sendTo = InfoSteps.nextStarted();
		assertEquals(Intent.ACTION_SENDTO, sendTo.getAction());
		assertEquals("smsto:" + recipient, sendTo.getDataString());
		assertEquals(body, sendTo.getStringExtra("sms_body"));
	}

	/** Each check with one mistake, and the account number's rule: formatted as typed, check digits validated. */
	@Test
	public void claimChecks() {
		PickUpMoneyActivity screen = Host.launch(PickUpMoneyActivity.class, new Intent(RuntimeEnvironment.getApplication(), PickUpMoneyActivity.class));
		EditText name = screen.findViewById(R.id.name);
		EditText account = screen.findViewById(R.id.account_number);
		String invalidName = screen.getString(R.string.dialog_message_invalid_name);
		String invalidAccount = screen.getString(R.string.dialog_message_invalid_accountnumber);

		type(account, ACCOUNT);
		assertEquals(invalidName, transfer(screen));
		type(name, "Kiss Anna");
		account.setText("");
		assertEquals(invalidAccount, transfer(screen));

		// Formatting as typed: blocks of 8 joined by '-', other characters dropped, at most 24 digits
		type(account, "1177 3016-1");
		assertEquals("11773016-1", account.getText().toString());
		account.getText().delete(9, 10);
		assertEquals("11773016", account.getText().toString());
		type(account, "11111111111111111199");
		assertEquals("11773016-11111111-11111111", account.getText().toString());
		assertEquals(screen.getString(R.string.dialog_message_transfer), transfer(screen));

		// Check digits: one digit off in either part, or a digit short, is refused; a valid 16-digit number passes
		for (String wrong : new String[]{"1177301711111111", "1177301611111112", "117730161111111"}) {
			account.setText("");
			type(account, wrong);
			assertEquals(wrong, invalidAccount, transfer(screen));
		}
		account.setText("");
		type(account, ACCOUNT);
		assertEquals(screen.getString(R.string.dialog_message_transfer), transfer(screen));
	}

	/** Types the text one character at a time, as a keyboard does. */
	private static void type(EditText field, String text) {
		for (char c : text.toCharArray()) {
			field.getText().insert(field.getSelectionEnd(), String.valueOf(c));
		}
	}

	/** Taps "transfer": the message of the dialog that shows, which is then closed. */
	private static String transfer(PickUpMoneyActivity screen) {
		screen.findViewById(R.id.btn_transfer).performClick();
		return InfoSteps.closeDialog();
	}

	/** Taps "transfer" and confirms. */
	private static void confirm(PickUpMoneyActivity screen) {
		screen.findViewById(R.id.btn_transfer).performClick();
		Host.dialog(screen, "transfer_dialog", 2000).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.run(100);
	}
}
