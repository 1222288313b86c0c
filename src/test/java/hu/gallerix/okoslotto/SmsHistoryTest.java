/*
 * Drives the app through ScreenStack: it reaches a ticket's finalization, sends it through
 * Robolectric's shadowed SmsManager, then opens the sent-SMS list from the info screen and checks
 * its rows. The list adapter mixes GameType headers, an empty-string separator and SmsItem
 * entries, and the row, item and title helpers read any of them by position. Each test starts from
 * the setup in newProcess, with the SMS and phone-state permissions already granted. The second
 * test replays and re-sends a ticket, then restarts, to show that an entry is updated in place and
 * kept rather than duplicated.
 */
package hu.gallerix.okoslotto;

import static hu.gallerix.okoslotto.ScreenStack.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import hu.gallerix.okoslotto.activities.BannerActivity;
import hu.gallerix.okoslotto.activities.InfoActivity;
import hu.gallerix.okoslotto.activities.MainActivity;
import hu.gallerix.okoslotto.activities.SmsListActivity;
import hu.gallerix.okoslotto.activities.TicketActivity;
import hu.gallerix.okoslotto.model.InfoType;
import hu.gallerix.okoslotto.model.favorite.SmsItem;
import hu.gallerix.okoslotto.model.game.GameType;
import hu.gallerix.okoslotto.utils.DateUtils;

/** Tickets sent as SMS listed under the info screen's sent-SMS entry, by game with the send date, played again, kept across a restart. */
@RunWith(RobolectricTestRunner.class)
public class SmsHistoryTest {

	/**
	 * Shared by the tests and the send and history helpers, which open each next activity through
	 * it.
	 */
	private final ScreenStack app = new ScreenStack();

	@Before
	public void newProcess() throws Exception {
		ScreenStack.newCacheServiceLoad();
		// Granted earlier, as on a phone where the app has sent tickets before
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS, Manifest.permission.READ_PHONE_STATE);
	}

	@Test
	public void sentTicketIsListedAndPlayedAgain() {
		MainActivity main = app.start();
		TicketActivity ticket = app.finalization(main, GameType.LOTTO5);
		// Copied before sending, so the comparison after the replay checks against the numbers as
		// they were sent.
		List<Integer> numbers = new ArrayList<>(ticket.getTicket().getFields()[0].getSelectedNumbers());
		String sms = send(ticket);
		app.backTo(main);

		SmsListActivity history = history(main);
		ListView list = history.findViewById(R.id.sms_list);
		// One Lotto 5 header at position 0 and the sent ticket at position 1.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(GameType.LOTTO5, list.getAdapter().getItem(0));
		SmsItem item = (SmsItem) list.getAdapter().getItem(1);
		assertEquals(sms, item.getTicket().getSmsContent());
		// A Lotto 5 title carries only the send time; Keno's below adds the draw date.
		assertEquals("Elküldve: " + DateUtils.DATE_AND_TIME_FORMAT.format(item.getDate()), title(list, 1));

		click(row(list, 1).findViewById(R.id.play_ticket_button));
		TicketActivity again = app.open(TicketActivity.class);
		// Choosing play again closes the history screen as the ticket screen opens.
		assertTrue(history.isFinishing());
		assertEquals(numbers, new ArrayList<>(ScreenStack.replayed(again, 5).model.getSelectedNumbers()));
		assertEquals(sms, again.getTicket().getSmsContent());
	}

	@Test
	public void kenoDrawDateGroupsSendingAgainAndRestart() throws Exception {
		MainActivity main = app.start();
		send(app.finalization(main, GameType.KENO));
		app.backTo(main);
		String lotto = send(app.finalization(main, GameType.LOTTO5));
		app.backTo(main);

		ListView list = history(main).findViewById(R.id.sms_list);
		// Lotto 5's group comes first, though it was sent last
		assertEquals(Arrays.asList(GameType.LOTTO5, "", GameType.KENO), Arrays.asList(item(list, 0), item(list, 2), item(list, 3)));
		SmsItem keno = (SmsItem) item(list, 4);
		// A Keno entry keeps the next Keno draw date as well as its send date.
		assertEquals(DateUtils.getKenoNextDrawDate(), keno.getDrawDate());
		String kenoTitle = "Elküldve: " + DateUtils.DATE_AND_TIME_FORMAT.format(keno.getDate()) + ", sorsolás: " + DateUtils.DATE_FORMAT.format(keno.getDrawDate());
		assertEquals(kenoTitle, title(list, 4));

		// Played again and sent again: still one entry, with the later date
		Date sent = ((SmsItem) item(list, 1)).getDate();
		click(row(list, 1).findViewById(R.id.play_ticket_button));
		TicketActivity again = app.open(TicketActivity.class);
		ScreenStack.replayed(again, 5);
		click(again.findViewById(R.id.button_next));
		// The replayed ticket, confirmed again, produces exactly the SMS text of the first send.
		assertEquals(lotto, send(again));
		app.backTo(main);
		list = history(main).findViewById(R.id.sms_list);
		// Still five rows: the re-send replaced the Lotto 5 entry instead of adding a second one.
		assertEquals(5, list.getAdapter().getCount());
		assertTrue(((SmsItem) item(list, 1)).getDate().after(sent));

		// After the restart the list is built again, so its five rows and unchanged Keno title
		// show the entries were stored.
		main = app.restart();
		list = history(main).findViewById(R.id.sms_list);
		assertEquals(5, list.getAdapter().getCount());
		assertEquals(lotto, ((SmsItem) item(list, 1)).getTicket().getSmsContent());
		assertEquals(kenoTitle, title(list, 4));
	}

	/** Send, the first time's push question answered No, the sending confirmed: the SMS that leaves the app. */
	private String send(TicketActivity ticket) {
		click(ticket.findViewById(R.id.button_send));
		// The push question is only shown while its fragment is present, so later sends skip
		// straight to the confirmation.
		if (ticket.getSupportFragmentManager().findFragmentByTag("push") != null) {
			Host.dialog(ticket, "push", 0).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			Host.run(300);
		}
		// The most recent alert dialog is the send confirmation; its positive button sends the
		// SMS.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		app.open(BannerActivity.class);
		// The text is read back from the shadowed SmsManager, so it is exactly what the app handed
		// over for sending.
		return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText();
	}

	/** The main screen's info button, then the sent-SMS entry. */
	private SmsListActivity history(MainActivity main) {
		click(main.findViewById(R.id.toolbar_info_button));
		InfoActivity info = app.open(InfoActivity.class);
		ListView entries = info.findViewById(R.id.info_list);
		// Picks the row by the enum's ordinal, so it relies on the info list keeping the InfoType
		// order.
		int position = InfoType.SENT_SMS.ordinal();
		// The view is built by the adapter, and the same number serves as both position and id.
		entries.performItemClick(entries.getAdapter().getView(position, null, entries), position, position);
		return app.open(SmsListActivity.class);
	}

	/** The row on the screen (built by the adapter as the list does when it is scrolled to). */
	private static View row(ListView list, int position) {
		// getChildAt counts from the first visible row; it gives null for a row that is not laid
		// out, and then the adapter builds the row instead.
		View shown = list.getChildAt(position - list.getFirstVisiblePosition());
		return shown != null ? shown : list.getAdapter().getView(position, null, list);
	}

	private static Object item(ListView list, int position) {
		return list.getAdapter().getItem(position);
	}

	private static String title(ListView list, int position) {
		return ((TextView) row(list, position).findViewById(R.id.title)).getText().toString();
	}
}
