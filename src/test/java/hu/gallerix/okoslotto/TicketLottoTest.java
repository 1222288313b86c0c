/*
 * Drives the whole app under Robolectric: openTicket goes through Host from the main screen to the
 * game screen and into the ticket screen, then picks row 0 (normal) or row 1 (combination) of its
 * list. Each test then taps numbers, selects spinners and presses buttons in the fragment under
 * R.id.container, and checks the price text, the SMS that left the app and the body the app kept
 * for the game. The send helper runs the push question, the permission requests and the
 * confirmation in that order, and sims decides how many SIM cards the phone has: the tests expect
 * SmsManager with one and an SMS app intent with two. The static field shown carries the last
 * ticket screen over to @After.
 */
package hu.gallerix.okoslotto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.SmsManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.fasterxml.jackson.databind.util.ISO8601Utils;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowSubscriptionManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import backend.BackendServer;
import hu.gallerix.okoslotto.activities.BannerActivity;
import hu.gallerix.okoslotto.activities.GamesActivity;
import hu.gallerix.okoslotto.activities.MainActivity;
import hu.gallerix.okoslotto.activities.TicketActivity;
import hu.gallerix.okoslotto.model.favorite.SmsItem;
import hu.gallerix.okoslotto.model.game.GameInfo;
import hu.gallerix.okoslotto.model.game.GameType;
import hu.gallerix.okoslotto.model.game.SpecPromo;
import hu.gallerix.okoslotto.model.ticket.base.Field;
import hu.gallerix.okoslotto.model.ticket.eurojackpot.EurojackpotField;
import hu.gallerix.okoslotto.model.ticket.lotto.Lotto6CombinationTicket;
import hu.gallerix.okoslotto.model.ticket.lotto.LottoCombinationField;
import hu.gallerix.okoslotto.model.widgets.NumberGrid;
import hu.gallerix.okoslotto.services.CacheService;
import hu.gallerix.okoslotto.services.MyFirebaseMessagingService;
import hu.gallerix.okoslotto.services.ServiceLocator;
import hu.gallerix.okoslotto.utils.TextUtil;

/**
 * Lotto 5/6/7 and Eurojackpot tickets: from the start through the games list, the game screen's fill
 * button and the ticket select screen, a ticket filled, finalized and sent as SMS, and the banner after it.
 */
@RunWith(RobolectricTestRunner.class)
public class TicketLottoTest {

	private static TicketActivity shown;

	/**
	 * Stops the local backend once all tests in the class have run.
	 */
	@AfterClass
	public static void stop() {
		Host.stopBackend();
	}

	/** The ticket screen finished itself after sending: the system pauses it, which takes it off the bus. */
	@After
	public void pause() {
		// Only a screen that is still resumed is paused here.
		if (shown != null && shown.isResumed()) {
			InstrumentationRegistry.getInstrumentation().callActivityOnPause(shown);
		}
	}

	@Test
	public void lotto5WithJokerForFiveWeeksGoesThroughSmsManager() {
		// Row 0 of the ticket select screen is the normal ticket.
		TicketActivity t = openTicket(GameType.LOTTO5, 0);
		ViewPager pager = container(t).findViewById(R.id.viewPager);
		NumberGrid grid = page(pager, 0).findViewById(R.id.ticket_field_a);
		// Three numbers only, so Next must be refused with the toast that asks for five.
		tap(grid, 1, 12, 45);
		click(container(t).findViewById(R.id.button_next));
		assertEquals("Jelölj meg 5 számot!", toast());
		tap(grid, 67, 90);
		// The second page is shown first and the looper run, so that its random button is attached
		// when it is clicked.
		pager.setCurrentItem(1);
		Host.run(300);
		click(page(pager, 1).findViewById(R.id.button_random));
		click(container(t).findViewById(R.id.button_next));

		// Two complete fields on the first range: 2 x 400.
		assertEquals(TextUtil.formatMoney(800), price(t));
		click(container(t).findViewById(R.id.switch_joker));
		// The Joker switch adds 400 on this screen and makes a six-digit Joker at once.
		assertEquals(TextUtil.formatMoney(1200), price(t));
		assertEquals(6, t.getTicket().getJoker().length());
		// Five digits are refused with the format message; six are taken on the next try.
		joker(t, "12345");
		assertEquals(t.getString(R.string.message_joker_format), message(ShadowDialog.getLatestDialog()));
		joker(t, "123456");
		((Spinner) container(t).findViewById(R.id.spinner_range)).setSelection(1);
		// Index 1 of the range spinner is the five-week range that the price below is worked for.
		Host.run(200);
		// two fields and the Joker for 5 weeks: 2 weeks at 400 and, from the price change in 2 weeks, 3 at 450
		assertEquals(TextUtil.formatMoney(3 * (2 * 400 + 3 * 450)), price(t));
		// A new token goes to the messaging service first, and the test waits until "userid" is in
		// the default preferences, so that the send's push answer has a user behind it.
		Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("token-l5");
		Host.runUntil(() -> prefs().contains("userid"), 5000);
		// One SIM: the body is expected from SmsManager, not from an SMS app.
		sims(1);
		send(t, true);
		// Field 1 was filled at random, so its own text is used; fields are joined with "!!" and
		// the Joker follows as J123456.
		String body = "L55!1!12!45!67!90!!" + t.getTicket().getFields()[1] + "!J123456";
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("06905551001", sms.getDestinationAddress());
		assertEquals(body, sms.getText());
		assertEquals(body, stored(GameType.LOTTO5));
		// The wait's result is not checked, so the assertion after it repeats the check on the
		// backend's subscriptions for this token.
		Host.runUntil(() -> subscriptions("token-l5").contains("\"lotto5\": true"), 5000);
		assertTrue(subscriptions("token-l5").contains("\"lotto5\": true"));
		// After the send the banner opens; its finish button leads back to the main screen.
		BannerActivity banner = Host.follow(BannerActivity.class, 3000);
		click(banner.findViewById(R.id.finish_button));
		Host.follow(MainActivity.class, 3000);
	}

	@Test
	public void lotto6CombinationGoesThroughTheSmsAppWithTwoSims() {
		// Row 1 is the combination ticket; spinner index 2 gives the two fixed numbers that the
		// body shows after F.
		TicketActivity t = openTicket(GameType.LOTTO6, 1);
		((Spinner) container(t).findViewById(R.id.spinner_fix_numbers)).setSelection(2);
		Host.run(200);
		tap(container(t).findViewById(R.id.ticket_field_a), 3, 30);
		// Next here moves from the fixed numbers to the combination numbers on the same screen.
		click(container(t).findViewById(R.id.button_next));
		Spinner count = container(t).findViewById(R.id.spinner_combination_numbers);
		count.setSelection(2); // 8 numbers
		Host.run(200);
		// Nine taps, but 3 is fixed already: the body holds the other eight, 1, 2 and 4 to 9.
		tap(container(t).findViewById(R.id.ticket_field_a), 1, 2, 3, 4, 5, 6, 7, 8, 9);
		// A count below the eight already marked is refused with the invalid-combination dialog,
		// and the spinner stays on 8.
		count.setSelection(1);
		Host.run(200);
		assertEquals(t.getString(R.string.dialog_message_invalid_combination_type), message(ShadowDialog.getLatestDialog()));
		assertEquals(8L, count.getSelectedItemId());
		click(container(t).findViewById(R.id.button_next));
		// 8 combination numbers beside 2 fixed ones make C(8, 4) = 70 bets
		assertEquals(TextUtil.formatMoney(70 * 400), price(t));
		((Spinner) container(t).findViewById(R.id.spinner_payment_mode)).setSelection(0);
		Host.run(200);
		// Two SIMs: the body is expected in an SENDTO intent for the SMS app, with the number as
		// an smsto: address.
		sims(2);
		// The push question is answered No this time.
		send(t, false);
		Intent sms = smsApp();
		assertEquals("smsto:06905551002", sms.getDataString());
		String body = "K6!F!3!30!K!1!2!4!5!6!7!8!9";
		assertEquals(body, sms.getStringExtra("sms_body"));
		assertEquals(body, stored(GameType.LOTTO6));
		// back from the SMS app
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(t);
		// The pause and resume stand for leaving to the SMS app and coming back, after which the
		// banner must open.
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(t);
		BannerActivity banner = Host.follow(BannerActivity.class, 3000);
		assertEquals(View.VISIBLE, banner.findViewById(R.id.banner_container).getVisibility());
		// The banner's image leads to the Keno game screen.
		click(banner.findViewById(R.id.banner_imageview));
		assertEquals(GameType.KENO, Host.follow(GamesActivity.class, 3000).getIntent().getSerializableExtra("gameType"));
	}

	@Test
	public void lotto7FilledByAShake() {
		// The accelerometer is added before the ticket screen opens, so the screen finds the
		// sensor there.
		SensorManager sensors = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		TicketActivity t = openTicket(GameType.LOTTO7, 0);
		// Twelve readings of 20 on each axis, 50 ms apart (the timestamps are in nanoseconds),
		// make the shake.
		for (int i = 0; i < 12; i++) {
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
					.setValues(new float[]{20, 20, 20}).setTimestamp(i * 50_000_000L).build());
		}
		Host.run(200);
		Field field = t.getTicket().getFields()[0];
		// The shake filled the first field completely, with no tap.
		assertEquals(Field.State.COMPLETE, field.getState());
		click(container(t).findViewById(R.id.button_next));
		assertEquals(TextUtil.formatMoney(400), price(t));
		sims(1);
		send(t, true);
		// The body is the code LS followed by the field's own text.
		String body = "LS!" + field;
		assertEquals(body, shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
		assertEquals(body, stored(GameType.LOTTO7));
		Host.follow(BannerActivity.class, 3000);
	}

	@Test
	public void lotto7CombinationWithoutFixedNumbers() {
		TicketActivity t = openTicket(GameType.LOTTO7, 1);
		// With no fixed number marked, the first Next moves straight on to the combination
		// numbers.
		click(container(t).findViewById(R.id.button_next));
		// Random marks the combination numbers, eight by the comment on the price.
		click(container(t).findViewById(R.id.button_random));
		Field numbers = t.getTicket().getFields()[0];
		click(container(t).findViewById(R.id.button_next));
		// 8 combination numbers and no fixed one: C(8, 7) = 8 bets
		assertEquals(TextUtil.formatMoney(8 * 400), price(t));
		sims(1);
		send(t, true);
		// No fixed number, so K follows F directly and then the combination numbers.
		String body = "K7!F!K!" + ((LottoCombinationField) numbers).getCombinationField();
		assertEquals(body, shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
		assertEquals(body, stored(GameType.LOTTO7));
	}

	@Test
	public void eurojackpotWithJoker() {
		TicketActivity t = openTicket(GameType.EUROJACKPOT, 0);
		View page = page(container(t).findViewById(R.id.viewPager), 0);
		// Five A numbers but only one B number, so Next is refused with the toast asking for both
		// counts.
		tap(page.findViewById(R.id.ticket_field_a), 5, 10, 20, 40, 50);
		tap(page.findViewById(R.id.ticket_field_b), 1);
		click(container(t).findViewById(R.id.button_next));
		assertEquals("Jelölj meg 5 számot az első és 2 számot a második mezőben!", toast());
		tap(page.findViewById(R.id.ticket_field_b), 12);
		click(container(t).findViewById(R.id.button_next));
		click(container(t).findViewById(R.id.switch_joker));
		joker(t, "000042");
		// One field at 1000 and the Joker at 400 on this screen.
		assertEquals(TextUtil.formatMoney(1000 + 400), price(t));
		sims(1);
		send(t, true);
		String body = "EJ!5!10!20!40!50!B!1!12!J000042";
		assertEquals(body, shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
		assertEquals(body, stored(GameType.EUROJACKPOT));
	}

	@Test
	public void eurojackpotCombinationGoesThroughTheSmsApp() {
		TicketActivity t = openTicket(GameType.EUROJACKPOT, 1);
		Spinner a = container(t).findViewById(R.id.spinner_fix_a_numbers);
		a.setSelection(2); // 7 numbers, then 3 of the second field's 2..6
		// The looper is run after each spinner so the field takes the new count before the next
		// step.
		Host.run(200);
		((Spinner) container(t).findViewById(R.id.spinner_fix_b_numbers)).setSelection(1);
		Host.run(200);
		// Random marks 7 A numbers and 3 B numbers, as the counts checked below show.
		click(container(t).findViewById(R.id.button_random));
		// Fewer A numbers than the 7 already marked is refused, and both counts stay as they were.
		a.setSelection(1);
		Host.run(200);
		assertEquals(t.getString(R.string.dialog_message_invalid_combination_type), message(ShadowDialog.getLatestDialog()));
		EurojackpotField field = (EurojackpotField) t.getTicket().getFields()[0];
		assertEquals(7, field.getSelectedCount());
		assertEquals(3, field.getFieldB().getSelectedCount());
		click(container(t).findViewById(R.id.button_next));
		// C(7, 5) * C(3, 2) = 63 bets
		assertEquals(TextUtil.formatMoney(63 * 1000), price(t));
		// Two SIMs, so the body is read from the SMS app intent.
		sims(2);
		send(t, true);
		String body = "KEJ!" + field;
		assertEquals(body, smsApp().getStringExtra("sms_body"));
		assertEquals(body, stored(GameType.EUROJACKPOT));
	}

	/** Eurojackpot with one promotion, over: the ticket select screen opens with it. */
	@Test
	public void eurojackpotWithOneEndedPromotion() {
		// A promotion that began two hours ago and ended an hour ago.
		TicketActivity t = withPromo(-2, -1);
		RecyclerView list = t.findViewById(R.id.list);
		// The list lays out its rows later, so row 2, where the promotion's button is, is waited
		// for.
		assertTrue(Host.runUntil(() -> list.findViewHolderForAdapterPosition(2) != null, 3000));
		assertEquals("Euro csomag", ((TextView) list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.promo_button_1)).getText().toString());
	}

	/** From the start to Eurojackpot's ticket screen, with one promotion from hours before to hours after now. */
	private static TicketActivity withPromo(int fromHours, int toHours) {
		MainActivity main = Host.startToMain();
		// One hour in milliseconds, and the current time.
		long hour = 3600_000L, now = System.currentTimeMillis();
		// Gson reads the promotion from a JSON text with single quotes and unquoted names; its
		// start and end times are written in ISO-8601.
		SpecPromo promo = ServiceLocator.gson().fromJson("{id: 201, title: 'Euro csomag', desc: 'Két mező', minticknum: 2, drawsnumber: 1, starttime: '"
				+ ISO8601Utils.format(new Date(now + fromHours * hour)) + "', endtime: '" + ISO8601Utils.format(new Date(now + toHours * hour)) + "'}", SpecPromo.class);
		// The cached Eurojackpot data gets this one promotion in a new list through reflection,
		// before the fill button opens the ticket screen that reads it.
		ReflectionHelpers.setField(CacheService.INSTANCE.getGamesData().get(GameType.EUROJACKPOT), "specPromo", new ArrayList<>(List.of(promo)));
		TicketActivity t = ticketScreen(main, GameType.EUROJACKPOT);
		Host.run(400);
		return t;
	}

	/** Eurojackpot combination with 8 B numbers marked: 6 A numbers leave room for 7, so the A count is refused. */
	@Test
	public void eurojackpotCombinationKeepsBWithinTheRoomALeaves() {
		TicketActivity t = openTicket(GameType.EUROJACKPOT, 1);
		Spinner a = container(t).findViewById(R.id.spinner_fix_a_numbers);
		Spinner b = container(t).findViewById(R.id.spinner_fix_b_numbers);
		// Index 5 of the B spinner, whose list runs 3 to 8, is 8 numbers.
		b.setSelection(5); // 8 numbers, the most beside 5 (3..8)
		Host.run(200);
		// Random marks the field with 5 A numbers and 8 B numbers.
		click(container(t).findViewById(R.id.button_random));
		// Six A numbers are refused because 8 B numbers are marked, and both counts and both
		// spinners stay at 5 and 8.
		a.setSelection(1); // 6 numbers
		Host.run(200);
		assertEquals(t.getString(R.string.dialog_message_invalid_combination_type), message(ShadowDialog.getLatestDialog()));
		EurojackpotField field = (EurojackpotField) t.getTicket().getFields()[0];
		assertEquals(5L, a.getSelectedItemId());
		assertEquals(5, field.getRequired());
		assertEquals(8L, b.getSelectedItemId());
		assertEquals(8, field.getFieldB().getRequired());
	}

	/** Lotto 5: the delete button, grey while the field is empty, looks enabled once a number is marked. */
	@Test
	public void deleteButtonLooksEnabledOnceANumberIsMarked() {
		TicketActivity t = openTicket(GameType.LOTTO5, 0);
		View page = page(container(t).findViewById(R.id.viewPager), 0);
		// The delete button starts disabled, and one tapped number is enough for it to look
		// enabled.
		assertFalse(page.findViewById(R.id.button_del).isEnabled());
		tap(page.findViewById(R.id.ticket_field_a), 7);
		Host.looksEnabled(page.findViewById(R.id.button_del));
	}

	/** Lotto 6 combination, its fixed numbers: the delete button looks enabled once a number is marked. */
	@Test
	public void combinationDeleteButtonLooksEnabledOnceANumberIsMarked() {
		TicketActivity t = openTicket(GameType.LOTTO6, 1);
		((Spinner) container(t).findViewById(R.id.spinner_fix_numbers)).setSelection(2);
		// Two fixed numbers, then one of them tapped.
		Host.run(200);
		assertFalse(container(t).findViewById(R.id.button_del).isEnabled());
		tap(container(t).findViewById(R.id.ticket_field_a), 3);
		Host.looksEnabled(container(t).findViewById(R.id.button_del));
	}

	/** A sent Lotto 6 combination ticket played again from the sent list, and the screen left at once: the app must not crash. */
	@Test
	public void singleFieldTicketLeftAtOnce() {
		// The app is started first, so the cache and services are up before the ticket screen is
		// built.
		Host.startToMain();
		Lotto6CombinationTicket sent = new Lotto6CombinationTicket();
		// Six numbers in the first field make the ticket that the sent list would hand over.
		for (int n = 1; n <= 6; n++) {
			sent.getFields()[0].toggle(n);
		}
		// As the sent list starts the ticket screen
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TicketActivity.class)
				.putExtra("gameType", GameType.LOTTO6).putExtra("isStartedFromSms", true).putExtra("ticket", sent);
		List<Throwable> crashes = new ArrayList<>();
		// Exceptions on this thread are collected instead of ending the test; the old handler is
		// put back in finally.
		Thread.UncaughtExceptionHandler before = Thread.currentThread().getUncaughtExceptionHandler();
		Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crashes.add(e));
		try {
			// The screen is created and started only, then finished, stopped and destroyed at
			// once; running the looper afterwards lets any posted work run on the dead screen,
			// where a crash would be collected.
			ActivityController<TicketActivity> screen = Robolectric.buildActivity(TicketActivity.class, intent).create().start();
			screen.get().finish();
			screen.stop().destroy();
			Host.run(500);
		} finally {
			Thread.currentThread().setUncaughtExceptionHandler(before);
		}
		// The message lists each exception that was collected.
		assertTrue(crashes.toString(), crashes.isEmpty());
	}

	/** Main screen, the game's card, its fill button, then the ticket option's row. */
	private static TicketActivity openTicket(GameType game, int option) {
		TicketActivity t = ticketScreen(Host.startToMain(), game);
		RecyclerView list = t.findViewById(R.id.list);
		// The rows are laid out later, so the chosen row's view holder is waited for.
		Host.runUntil(() -> list.findViewHolderForAdapterPosition(option) != null, 3000);
		click(list.findViewHolderForAdapterPosition(option).itemView.findViewById(R.id.button));
		Host.run(400);
		return t;
	}

	/** The main screen's card of the game, then its fill button. */
	private static TicketActivity ticketScreen(MainActivity main, GameType game) {
		GridView games = main.findViewById(R.id.games_grid);
		// performItemClick below uses getChildAt, so the grid must have laid out its cards first.
		Host.runUntil(() -> games.getChildCount() > 0, 3000);
		int pos = 0;
		// Finds the adapter position of the game's card.
		while (((GameInfo) games.getAdapter().getItem(pos)).getGameType() != game) {
			pos++;
		}
		games.performItemClick(games.getChildAt(pos), pos, pos);
		GamesActivity screen = Host.follow(GamesActivity.class, 3000);
		Host.run(200);
		click(screen.findViewById(R.id.btnFillTicket));
		// Remembers the ticket screen for @After, then returns it.
		return shown = Host.follow(TicketActivity.class, 3000);
	}

	/** The send button, the push question (first time), Allow for each permission asked, Yes to the confirm. */
	private static void send(TicketActivity t, boolean pushYes) {
		click(container(t).findViewById(R.id.button_send));
		// The push question comes before anything else; pushYes chooses Yes or No.
		click(Host.dialog(t, "push", 2000).getButton(pushYes ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE));
		// Permissions are answered both before and after the confirmation, as the screen can ask
		// at either point.
		allow(t);
		click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
		allow(t);
	}

	/** A person's "Allow" on each permission dialog the system shows, answered as the system answers. */
	private static void allow(TicketActivity t) {
		ShadowActivity.IntentForResult asked;
		// Each activity started for a result is taken as a permission request: the last requested
		// names are granted, and RESULT_OK goes back with a result array of zeros, which is
		// PERMISSION_GRANTED for every name.
		while ((asked = shadowOf(t).getNextStartedActivityForResult()) != null) {
			String[] names = shadowOf(t).getLastRequestedPermission().requestedPermissions;
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
			shadowOf(t).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
					.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[names.length]));
			// The looper runs after each answer, since the screen may ask for the next permission.
			Host.run(200);
		}
	}

	/** The intent that opens the SMS app. */
	private static Intent smsApp() {
		Intent next;
		do {
			// Skips started intents until one is ACTION_SENDTO; null when none is left.
			next = Host.nextStarted();
		} while (next != null && !Intent.ACTION_SENDTO.equals(next.getAction()));
		return next;
	}

	private static void sims(int count) {
		List<SubscriptionInfo> list = new ArrayList<>();
		for (int i = 1; i <= count; i++) {
			// Subscription ids start at 1 and SIM slots at 0.
			list.add(ShadowSubscriptionManager.SubscriptionInfoBuilder.newBuilder().setId(i).setSimSlotIndex(i - 1).buildSubscriptionInfo());
		}
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfoList(list);
	}

	private static void joker(TicketActivity t, String digits) {
		click(container(t).findViewById(R.id.button_edit_joker));
		// The Joker dialog is found by its fragment tag, and its input takes the digits before OK.
		androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ((DialogFragment) t.getSupportFragmentManager().findFragmentByTag("joker")).getDialog();
		((TextView) dialog.findViewById(R.id.edit_input)).setText(digits);
		click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
	}

	private static String stored(GameType game) {
		// The first item of the game's sent set in the cache, whose body the tests compare with
		// the one just sent.
		SmsItem item = CacheService.INSTANCE.getSms().get(game).first();
		return item.getTicket().getSmsContent();
	}

	private static String subscriptions(String token) {
		// Asks the local backend for the push subscriptions of this token; on failure the
		// exception's text is returned, so the waits and assertions just see no match.
		try (InputStream in = new URL("http://localhost:" + BackendServer.PORT + "/tracking/push/subscriptions?platform=android_fcm&token=" + token).openStream()) {
			return new String(in.readAllBytes());
		} catch (Exception e) {
			return e.toString();
		}
	}

	private static android.content.SharedPreferences prefs() {
		// The default shared preferences, where the test waits for "userid".
		return androidx.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	private static View container(TicketActivity t) {
		// The view of the fragment that currently fills the ticket screen's container.
		return t.getSupportFragmentManager().findFragmentById(R.id.container).getView();
	}

	private static View page(ViewPager pager, int i) {
		// The view of the fragment the pager's adapter gives for page i.
		return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(i).getView();
	}

	private static String price(TicketActivity t) {
		return ((TextView) container(t).findViewById(R.id.txt_price)).getText().toString();
	}

	/** A finger's taps on the numbers' cells. */
	private static void tap(NumberGrid grid, int... numbers) {
		// Cell positions come from the width, so the grid must be laid out first.
		Host.runUntil(() -> grid.getWidth() > 0, 2000);
		int cols = grid.model.getColumns();
		float step = (float) grid.getWidth() / cols;
		for (int number : numbers) {
			// The centre of the number's cell, with square cells as wide as a column: with 10
			// columns, number 12 is at column 1, row 1, so x = y = 1.5 cells.
			float x = ((number - 1) % cols + 0.5f) * step, y = ((number - 1) / cols + 0.5f) * step;
			long now = SystemClock.uptimeMillis();
			grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
			grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
			// a moment between the taps, so that two are not a double tap
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		}
	}

	/** A tap on a view; the looper runs after it, as between a person's taps. */
	private static void click(View view) {
		// A tap and a 200 ms looper run, without checking that a click listener was there.
		view.performClick();
		Host.run(200);
	}

	private static String toast() {
		// The text of the app's own toast layout.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.custom_toast_text)).getText().toString();
	}

	private static String message(android.app.Dialog dialog) {
		// The message text of a platform AlertDialog.
		return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}
}
