package hu.gallerix.okoslotto;

import static hu.gallerix.okoslotto.ScreenStack.click;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import hu.gallerix.okoslotto.activities.*;
import hu.gallerix.okoslotto.model.InfoType;
import hu.gallerix.okoslotto.model.game.GameInfo;
import hu.gallerix.okoslotto.model.game.GameType;
import android.widget.GridView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class P11ExploreTest {
	private final ScreenStack app = new ScreenStack();

	@Test
	public void explore() throws Exception {
		ScreenStack.newCacheServiceLoad();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS, Manifest.permission.READ_PHONE_STATE);
		MainActivity main = app.start();
		// Eurojackpot
		TicketActivity t = app.finalization(main, GameType.EUROJACKPOT);
		System.out.println("EJ " + t.getTicket().getSmsContent());
		click(t.findViewById(R.id.favorite_toggleButton));
		send(t);
		app.backTo(main);
		// Napi Mazli
		t = ticket(main, GameType.NAPIMAZLI, 0);
		Fragment host = t.getSupportFragmentManager().findFragmentById(R.id.container);
		click(host.getChildFragmentManager().findFragmentByTag("f0").getView().findViewById(R.id.button_random));
		click(t.findViewById(R.id.button_next));
		System.out.println("NM " + t.getTicket().getSmsContent());
		click(t.findViewById(R.id.favorite_toggleButton));
		send(t);
		app.backTo(main);
		click(main.findViewById(R.id.favorites_page));
		ListView list = main.findViewById(R.id.favorite_list);
		dump("FAV", list);
		click(main.findViewById(R.id.toolbar_info_button));
		InfoActivity info = app.open(InfoActivity.class);
		ListView entries = info.findViewById(R.id.info_list);
		int position = InfoType.SENT_SMS.ordinal();
		entries.performItemClick(entries.getAdapter().getView(position, null, entries), position, position);
		SmsListActivity history = app.open(SmsListActivity.class);
		ListView sms = history.findViewById(R.id.sms_list);
		dump("SMS", sms);
		Host.picture(history, "p11-sms");
		int last = sms.getAdapter().getCount() - 1;
		View row = sms.getChildAt(last - sms.getFirstVisiblePosition());
		click(row.findViewById(R.id.play_ticket_button));
		TicketActivity nm = app.open(TicketActivity.class);
		Host.run(1500);
		System.out.println("AGAIN " + nm.getTicket().getSmsContent());
		Host.picture(nm, "p11-replay-nm");
		app.backTo(main);
		// replay L7 combination favourite
		list = main.findViewById(R.id.favorite_list);
		click(list.getChildAt(1 - list.getFirstVisiblePosition()).findViewById(R.id.play_ticket_button));
		TicketActivity again = app.open(TicketActivity.class);
		for (int i = 0; i < 10; i++) { Host.run(300); System.out.println("DBG t " + java.util.Arrays.toString(again.getTicket().getFields())); }
		System.out.println("AGAIN2 " + again.getTicket().getSmsContent() + " " + again.getTicket().getClass());
		Host.picture(again, "p11-replay-l7c");
	}

	private static View c(TicketActivity t) { return t.getSupportFragmentManager().findFragmentById(R.id.container).getView(); }

	private void dump(String tag, ListView list) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) System.out.println(tag + " " + i + " " + list.getAdapter().getItem(i));
		for (int i = 0; i < list.getChildCount(); i++) { TextView v = list.getChildAt(i).findViewById(R.id.title); System.out.println(tag + " title " + (v != null ? v.getText() : "-")); }
	}

	private TicketActivity ticket(MainActivity main, GameType game, int option) {
		GridView grid = main.findViewById(R.id.games_grid);
		int position = 0;
		while (((GameInfo) grid.getAdapter().getItem(position)).getGameType() != game) position++;
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		click(app.open(GamesActivity.class).findViewById(R.id.btnFillTicket));
		TicketActivity ticket = app.open(TicketActivity.class);
		RecyclerView types = ticket.findViewById(R.id.list);
		click(types.findViewHolderForAdapterPosition(option).itemView.findViewById(R.id.button));
		Host.run(500);
		return ticket;
	}

	private void send(TicketActivity ticket) {
		click(ticket.findViewById(R.id.button_send));
		if (ticket.getSupportFragmentManager().findFragmentByTag("push") != null) {
			Host.dialog(ticket, "push", 0).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			Host.run(300);
		}
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		app.open(BannerActivity.class);
	}
}
