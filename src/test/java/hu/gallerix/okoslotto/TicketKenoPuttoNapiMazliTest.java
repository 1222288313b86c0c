package hu.gallerix.okoslotto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.telephony.SmsManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.google.gson.reflect.TypeToken;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.List;

import hu.gallerix.okoslotto.activities.BannerActivity;
import hu.gallerix.okoslotto.activities.GamesActivity;
import hu.gallerix.okoslotto.activities.TicketActivity;
import hu.gallerix.okoslotto.fragments.TicketFinalizationFragment;
import hu.gallerix.okoslotto.model.favorite.SmsItem;
import hu.gallerix.okoslotto.model.game.GameInfo;
import hu.gallerix.okoslotto.model.game.GameType;
import hu.gallerix.okoslotto.model.game.TicketRangeOption;
import hu.gallerix.okoslotto.model.ticket.base.Field;
import hu.gallerix.okoslotto.model.ticket.base.Ticket;
import hu.gallerix.okoslotto.model.ticket.keno.KenoField;
import hu.gallerix.okoslotto.model.ticket.putto.PuttoField;
import hu.gallerix.okoslotto.model.widgets.NumberGrid;
import hu.gallerix.okoslotto.services.CacheService;
import hu.gallerix.okoslotto.services.ServiceLocator;

/**
 * Keno, Putto and Napi Mázli tickets, as a person plays them: from the app's start to the game, the
 * ticket select screen (or the running Keno promo), the fields, Next, the finalization screen and
 * Send, to the SMS that leaves the app and the sent ticket the app keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class TicketKenoPuttoNapiMazliTest {

	private static final String MOBILE = "06905551001";
	private static final String SZRT_ACCOUNT = "06905551002";
	/** Three promo fields of game type 6 with bet 2, as the backend's running Keno promo offers them. */
	private static final String KENO_PROMO = "KN7!6!2(!\\d+){6}!!6!2(!\\d+){6}!!6!2(!\\d+){6}";

	private TicketActivity ticket;

	@AfterClass
	public static void stopBackend() {
		Host.stopBackend();
	}

	/** The ticket screen finishes itself after sending; the system then pauses it, taking it off the bus. */
	@After
	public void pause() {
		if (ticket != null && ticket.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
			InstrumentationRegistry.getInstrumentation().callActivityOnPause(ticket);
		}
	}

	@Test
	public void kenoNormalWithJoker() throws IOException {
		open(GameType.KENO);
		select(0);
		ViewPager pager = ticket.findViewById(R.id.viewPager);
		for (int n = 7; n <= 70; n += 7) {
			tap(page(pager, 0).findViewById(R.id.ticket_field_a), n);
		}
		pager.setCurrentItem(1, false);
		Host.run(300);
		View second = page(pager, 1);
		for (int n : new int[]{1, 2, 3}) {
			tap(second.findViewById(R.id.ticket_field_a), n);
		}
		click(ticket.findViewById(R.id.button_next));
		assertEquals(ticket.getString(R.string.game_texts_keno_grid_miss_fill), toast());
		click(second.findViewById(R.id.button_random));
		click(ticket.findViewById(R.id.button_next));
		// Two fields, the running promo asks for three: it is offered; Skip keeps the ticket
		AlertDialog offer = lastDialog();
		assertEquals(CacheService.INSTANCE.getGamesData().get(GameType.KENO).getDefaultSpecPromo().getAlertMessage(), message(offer));
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.run(500);
		finalization();
		range(TicketRangeOption.ONE_WEEK);
		assertEquals("2 800 Ft", price());
		toggle(ticket.findViewById(R.id.switch_joker));
		assertTrue(ticket.getTicket().getJoker().matches("\\d{6}"));
		assertTrue(money(price()) >= 2800 + 400);
		joker("12a");
		assertEquals(ticket.getString(R.string.message_joker_format), message(Host.dialog(ticket, "joker_error", 1000)));
		joker("123456");
		Field[] fields = ticket.getTicket().getFields();
		assertTrue(fields[1].getSelectedNumbers().containsAll(List.of(1, 2, 3)));
		String body = send(true, MOBILE);
		assertEquals("KN7!10!1!7!14!21!28!35!42!49!56!63!70!!" + fields[1] + "!J123456", body);
	}

	@Test
	public void kenoCombination() throws IOException {
		open(GameType.KENO);
		select(1);
		click(ticket.findViewById(R.id.button_random));
		next();
		// Game type 9 played as every 9 of 10 marked numbers: 10 combinations of the 200 Ft price
		assertEquals("2 000 Ft", price());
		((Spinner) ticket.findViewById(R.id.spinner_payment_mode)).setSelection(0);
		Host.run(300);
		String body = send(true, SZRT_ACCOUNT);
		assertEquals("KK1!" + ticket.getTicket().getFields()[0], body);
		assertTrue(body, body.matches("KK1!9!10!1(!\\d+){10}"));
	}

	@Test
	public void kenoFromRunningPromo() throws IOException {
		open(GameType.KENO);
		RecyclerView list = ticket.findViewById(R.id.list);
		TextView offer = list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.promo_button_1);
		assertEquals("Heti Kenó csomag", offer.getText().toString());
		click(offer);
		filled(3);
		next();
		assertEquals(TicketRangeOption.ONE_WEEK, ((Spinner) ticket.findViewById(R.id.spinner_range)).getSelectedItem());
		// 3 fields x bet 2 x 7 days x 200 Ft
		assertEquals("8 400 Ft", price());
		assertTrue(send(true, MOBILE).matches(KENO_PROMO));
	}

	@Test
	public void kenoDefaultPromoOnNext() throws IOException {
		open(GameType.KENO);
		select(0);
		ViewPager pager = ticket.findViewById(R.id.viewPager);
		View first = page(pager, 0);
		((Spinner) first.findViewById(R.id.spinner_gametype)).setSelection(4); // game type 6 (the list runs 10..1)
		Host.run(300);
		for (int n = 1; n <= 6; n++) {
			tap(first.findViewById(R.id.ticket_field_a), n);
		}
		click(ticket.findViewById(R.id.button_next));
		// OK takes the offer: the missing fields filled at random, bet 2, a week of draws
		lastDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		filled(3);
		next();
		assertEquals("8 400 Ft", price());
		String body = send(true, MOBILE);
		assertTrue(body, body.matches(KENO_PROMO) && body.startsWith("KN7!6!2!1!2!3!4!5!6!!"));
	}

	@Test
	public void puttoNormal() throws IOException {
		open(GameType.PUTTO);
		select(0);
		ViewPager pager = ticket.findViewById(R.id.viewPager);
		View first = page(pager, 0);
		for (int n = 2; n <= 16; n += 2) {
			tap(first.findViewById(R.id.ticket_field_a), n);
		}
		click(ticket.findViewById(R.id.button_next));
		assertEquals(ticket.getString(R.string.game_texts_multi_grid_miss_fill, "8", "1"), toast());
		tap(first.findViewById(R.id.ticket_field_b), 3);
		pager.setCurrentItem(1, false);
		Host.run(300);
		click(page(pager, 1).findViewById(R.id.button_random));
		next();
		assertEquals(View.GONE, ticket.findViewById(R.id.switch_joker).getVisibility());
		range(TicketRangeOption.FIVE_DAYS);
		// 2 fields x 5 draws x 200 Ft
		assertEquals("2 000 Ft", price());
		String body = send(false, MOBILE);
		assertEquals("PT5!1!2!4!6!8!10!12!14!16!B!3!!" + ticket.getTicket().getFields()[1], body);
	}

	@Test
	public void puttoCombination() throws IOException {
		open(GameType.PUTTO);
		select(1);
		ViewPager pager = ticket.findViewById(R.id.viewPager);
		click(page(pager, 0).findViewById(R.id.button_random));
		next();
		// All 4 B numbers: 4 combinations x 200 Ft
		assertEquals("800 Ft", price());
		String body = send(false, MOBILE);
		assertTrue(body, body.matches("PT1!1(!\\d+){8}!B!1!2!3!4"));
	}

	/** Keno combination 5 of 8: the type comes back on return from the finalization screen, and a type picked after the spinner reported nothing selected is kept. */
	@Test
	public void kenoCombinationTypeSpinner() throws IOException {
		open(GameType.KENO);
		select(1);
		assertFalse(ticket.findViewById(R.id.button_del).isEnabled());
		((Spinner) ticket.findViewById(R.id.spinner_gametype)).setSelection(4); // game type 5 (the list runs 9..1)
		Host.run(300);
		((Spinner) ticket.findViewById(R.id.spinner_combgametype)).setSelection(2); // 8 numbers (the list runs 6..10)
		Host.run(300);
		click(ticket.findViewById(R.id.button_random));
		Host.looksEnabled(ticket.findViewById(R.id.button_del));
		next();
		// Every 5 of the 8 marked numbers: 56 combinations of the 200 Ft price
		assertEquals("11 200 Ft", price());
		ticket.onBackPressed();
		Host.run(500);
		Spinner combination = ticket.findViewById(R.id.spinner_combgametype);
		assertEquals(8L, combination.getSelectedItemId());
		combination.getOnItemSelectedListener().onNothingSelected(combination);
		combination.setSelection(3); // 9 numbers
		Host.run(300);
		assertEquals(Integer.valueOf(9), ((KenoField) ticket.getTicket().getFields()[0]).getCombinationType());
	}

	/** Putto combination with 2 B numbers, sent, then played again from the sent list: it comes back with its 2 B numbers. */
	@Test
	public void puttoCombinationPlayedAgainKeepsItsBCount() throws IOException {
		open(GameType.PUTTO);
		select(1);
		View first = page(ticket.findViewById(R.id.viewPager), 0);
		Spinner bCount = first.findViewById(R.id.spinner_combgametype);
		assertEquals(4L, bCount.getSelectedItemId());
		bCount.setSelection(1); // 2 B numbers
		Host.run(300);
		assertFalse(first.findViewById(R.id.button_del).isEnabled());
		click(first.findViewById(R.id.button_random));
		Host.looksEnabled(first.findViewById(R.id.button_del));
		next();
		// 2 B numbers: 2 combinations x 200 Ft
		assertEquals("400 Ft", price());
		String body = send(false, MOBILE);
		Ticket sent = null;
		for (SmsItem item : CacheService.INSTANCE.getSms().get(GameType.PUTTO)) {
			if (body.equals(item.getTicket().getSmsContent())) {
				sent = item.getTicket();
			}
		}
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(ticket);
		// What the sent list's Play again starts
		ticket = Host.launch(TicketActivity.class, new Intent(RuntimeEnvironment.getApplication(), TicketActivity.class)
				.putExtra("gameType", GameType.PUTTO).putExtra("isStartedFromSms", true).putExtra("ticket", sent));
		filled(1);
		assertEquals(2, ((PuttoField) ticket.getTicket().getFields()[0]).getFieldB().getRequired());
		next();
		assertEquals("400 Ft", price());
	}

	@Test
	public void napiMazliWithJoker() throws IOException {
		open(GameType.NAPIMAZLI);
		select(0);
		dateAndSymbol(napiMazliField(0));
		assertEquals("1,85,3,12,18", ticket.getTicket().getFields()[0].toString());
		// Turning the phone makes the screen and its fields again
		TicketActivity before = ticket;
		ticket.recreate();
		assertTrue(Host.runUntil(() -> (ticket = resumed(before)) != null && napiMazliField(0) != null, 5000));
		View first = napiMazliField(0);
		assertEquals("1,85,3,12,18", ticket.getTicket().getFields()[0].toString());
		click(first.findViewById(R.id.button_random));
		click(first.findViewById(R.id.button_del));
		assertEquals(Field.State.EMPTY, ticket.getTicket().getFields()[0].getState());
		assertFalse(ticket.findViewById(R.id.button_next).isEnabled());
		dateAndSymbol(first);
		Host.looksEnabled(first.findViewById(R.id.button_del));
		((ViewPager2) ticket.findViewById(R.id.viewPager)).setCurrentItem(1, false);
		assertTrue(Host.runUntil(() -> napiMazliField(1) != null && napiMazliField(1).isAttachedToWindow(), 5000));
		click(napiMazliField(1).findViewById(R.id.button_random));
		assertEquals(Field.State.COMPLETE, ticket.getTicket().getFields()[1].getState());
		next();
		range(TicketRangeOption.TWO_DAYS);
		// 2 fields x 2 draws x 200 Ft, then the Joker's price on top
		assertEquals("800 Ft", price());
		toggle(ticket.findViewById(R.id.switch_joker));
		assertTrue(money(price()) >= 800 + 400);
		String joker = ticket.getTicket().getJoker();
		String body = send(false, MOBILE);
		assertEquals("NM2,1,85,3,12,18,," + ticket.getTicket().getFields()[1] + ",J" + joker, body);
	}

	/** The symbol a field brings back (the screen made again) gives way to the one picked, and a second tap on that clears it. */
	@Test
	public void napiMazliRestoredSymbolGivesWayAndClears() {
		open(GameType.NAPIMAZLI);
		select(0);
		dateAndSymbol(napiMazliField(0));
		TicketActivity before = ticket;
		ticket.recreate();
		assertTrue(Host.runUntil(() -> (ticket = resumed(before)) != null && napiMazliField(0) != null, 5000));
		RecyclerView symbols = napiMazliField(0).findViewById(R.id.symbol_field);
		click(symbols.findViewHolderForAdapterPosition(0).itemView);
		assertEquals("1,85,3,12,1", ticket.getTicket().getFields()[0].toString());
		click(symbols.findViewHolderForAdapterPosition(0).itemView);
		assertEquals(Field.State.DIRTY, ticket.getTicket().getFields()[0].getState());
	}

	// ---- steps

	/** From the app's start: the game's card on the main page, its fill button, the ticket screen. */
	private void open(GameType game) {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS, Manifest.permission.READ_PHONE_STATE);
		GridView games = Host.startToMain().findViewById(R.id.games_grid);
		int position = 0;
		while (((GameInfo) games.getAdapter().getItem(position)).getGameType() != game) {
			position++;
		}
		View card = games.getAdapter().getView(position, null, games);
		// Only Keno has a running promo in the backend's data
		assertEquals(game == GameType.KENO ? View.VISIBLE : View.GONE, card.findViewById(R.id.promo_marker).getVisibility());
		games.performItemClick(card, position, position);
		GamesActivity gamesActivity = Host.follow(GamesActivity.class, 5000);
		Host.run(500);
		click(gamesActivity.findViewById(R.id.btnFillTicket));
		ticket = Host.follow(TicketActivity.class, 5000);
		Host.run(500);
	}

	/** Waits for the ticket screen to show its first fields filled (it marks their numbers one by one). */
	private void filled(int count) {
		assertTrue(Host.runUntil(() -> {
			Field[] fields = ticket.getTicket().getFields();
			for (int i = 0; i < count; i++) {
				if (fields[i].getState() != Field.State.COMPLETE) {
					return false;
				}
			}
			return true;
		}, 10000));
		Host.run(300);
	}

	/** Next, to the finalization screen. */
	private void next() {
		click(ticket.findViewById(R.id.button_next));
		finalization();
	}

	private void finalization() {
		assertTrue(ticket.getSupportFragmentManager().findFragmentById(R.id.container) instanceof TicketFinalizationFragment);
	}

	/** A row of the ticket select screen. */
	private void select(int row) {
		RecyclerView list = ticket.findViewById(R.id.list);
		click(list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.button));
		Host.run(500);
	}

	private void range(TicketRangeOption range) {
		((Spinner) ticket.findViewById(R.id.spinner_range)).setSelection(ticket.getTicket().getRangeOptions().indexOf(range));
		Host.run(300);
		assertEquals(range, ticket.getTicket().getSelectedRange());
	}

	private String price() {
		return ((TextView) ticket.findViewById(R.id.txt_price)).getText().toString();
	}

	private void joker(String digits) {
		click(ticket.findViewById(R.id.button_edit_joker));
		DialogFragment dialog = (DialogFragment) ticket.getSupportFragmentManager().findFragmentByTag("joker");
		((EditText) dialog.getDialog().findViewById(R.id.edit_input)).setText(digits);
		((androidx.appcompat.app.AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.run(300);
	}

	/** Send: the push question on a game's first send, the confirmation, then what left the app and what the app kept. */
	private String send(boolean pushQuestion, String recipient) throws IOException {
		click(ticket.findViewById(R.id.button_send));
		if (pushQuestion) {
			Host.dialog(ticket, "push", 2000).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			Host.run(300);
		}
		lastDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.run(500);
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertNotNull("no SMS sent", sms);
		assertEquals(recipient, sms.getDestinationAddress());
		String body = sms.getText();
		assertEquals(ticket.getTicket().getSmsContent(), body);
		// Kept in the sent list and in its file, as a restart reads it back
		GameType game = ticket.getGameType();
		assertTrue(contains(CacheService.INSTANCE.getSms().get(game), body));
		try (Reader file = new FileReader(new File(ServiceLocator.context().getFilesDir(), "sms.json"))) {
			HashMap<GameType, CacheService.SmsItemTreeSet> stored = ServiceLocator.gson().fromJson(file, new TypeToken<HashMap<GameType, CacheService.SmsItemTreeSet>>() {}.getType());
			assertTrue(contains(stored.get(game), body));
		}
		Intent banner = Host.nextStarted();
		assertEquals(BannerActivity.class.getName(), banner.getComponent().getClassName());
		assertEquals(game, banner.getSerializableExtra(TicketActivity.EXTRA_GAMETYPE));
		return body;
	}

	private static boolean contains(Iterable<SmsItem> items, String body) {
		for (SmsItem item : items) {
			if (body.equals(item.getTicket().getSmsContent())) {
				return true;
			}
		}
		return false;
	}

	/** Year 85 (row 86: the first row is the default), March 12, symbol 18 (the palm tree, in the grid's last row). */
	private void dateAndSymbol(View field) {
		((Spinner) field.findViewById(R.id.spinner_year)).setSelection(86);
		((Spinner) field.findViewById(R.id.spinner_month)).setSelection(3);
		((Spinner) field.findViewById(R.id.spinner_day)).setSelection(12);
		Host.run(300);
		click(((RecyclerView) field.findViewById(R.id.symbol_field)).findViewHolderForAdapterPosition(17).itemView);
	}

	/** The ticket screen made again in place of the one before. */
	private static TicketActivity resumed(TicketActivity before) {
		for (Activity activity : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)) {
			if (activity instanceof TicketActivity && activity != before) {
				return (TicketActivity) activity;
			}
		}
		return null;
	}

	private View napiMazliField(int index) {
		Fragment host = ticket.getSupportFragmentManager().findFragmentById(R.id.container);
		Fragment field = host.getChildFragmentManager().findFragmentByTag("f" + index);
		return field != null ? field.getView() : null;
	}

	private static View page(ViewPager pager, int index) {
		return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(index).getView();
	}

	private static void click(View view) {
		assertTrue(view.isAttachedToWindow());
		assertTrue(view.performClick());
		Host.run(300);
	}

	private static void toggle(View view) {
		((CompoundButton) view).toggle();
		Host.run(300);
	}

	/** A tap in the middle of the number's cell. */
	private static void tap(NumberGrid grid, int number) {
		int columns = grid.model.getColumns();
		float cell = grid.getWidth() / (float) columns;
		float x = ((number - 1) % columns + 0.5f) * cell;
		float y = ((number - 1) / columns + 0.5f) * cell;
		long now = SystemClock.uptimeMillis();
		grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		Host.run(50);
	}

	private static String toast() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.custom_toast_text)).getText().toString();
	}

	private static int money(String text) {
		return Integer.parseInt(text.replaceAll("\\D", ""));
	}

	private static String message(AlertDialog dialog) {
		return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}

	/** The last alert shown without a tag (the promo offer, the send confirmation). */
	private AlertDialog lastDialog() {
		AlertDialog last = null;
		for (Fragment f : ticket.getSupportFragmentManager().getFragments()) {
			if (f instanceof DialogFragment && f.isAdded()) {
				last = (AlertDialog) ((DialogFragment) f).getDialog();
			}
		}
		assertNotNull("no dialog", last);
		return last;
	}
}
