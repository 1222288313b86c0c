/*
 * Robolectric tests of favourite tickets, driven through a ScreenStack. A ticket is filled up to
 * the finalization screen, saved with the favourite toggle, then inspected on the main screen's
 * favourites list. The list holds a GameType header row followed by that game's FavoriteItem rows,
 * so position 0 is a header and position 1 the first favourite. The helpers read rows by adapter
 * position and rename through the long-press dialog, and restart() checks what survives a new
 * start.
 */
package hu.gallerix.okoslotto;

import static hu.gallerix.okoslotto.ScreenStack.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import hu.gallerix.okoslotto.activities.GamesActivity;
import hu.gallerix.okoslotto.activities.MainActivity;
import hu.gallerix.okoslotto.activities.TicketActivity;
import hu.gallerix.okoslotto.model.favorite.FavoriteItem;
import hu.gallerix.okoslotto.model.game.GameInfo;
import hu.gallerix.okoslotto.model.game.GameType;
import hu.gallerix.okoslotto.services.CacheService;

/** A ticket saved as favourite on the finalization screen, listed on main page 1, played again, renamed, deleted, kept across a restart. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

	/**
	 * JUnit makes a new test instance for each test method, so each test gets its own ScreenStack.
	 */
	private final ScreenStack app = new ScreenStack();

	@Before
	public void newProcess() throws Exception {
		ScreenStack.newCacheServiceLoad();
	}

	@Test
	public void savedTicketIsListedAndPlayedAgain() {
		MainActivity main = app.start();
		TicketActivity ticket = app.finalization(main, GameType.LOTTO5);
		// The saved ticket's SMS text and first-field numbers are taken now, to compare with the
		// replayed ticket at the end.
		String sms = ticket.getTicket().getSmsContent();
		List<Integer> numbers = new ArrayList<>(ticket.getTicket().getFields()[0].getSelectedNumbers());
		click(ticket.findViewById(R.id.favorite_toggleButton));
		assertEquals("Kedvencekhez adva", ((TextView) ticket.findViewById(R.id.favorite_toggleText)).getText().toString());
		app.backTo(main);

		ListView list = favourites(main);
		// Position 0 must be the Lotto 5 group header; position 1 holds the saved FavoriteItem.
		assertEquals(Arrays.asList(GameType.LOTTO5, item(list, 1)), Arrays.asList(list.getAdapter().getItem(0), list.getAdapter().getItem(1)));
		assertEquals(sms, item(list, 1).getTicket().getSmsContent());
		// A favourite saved without a name is titled Kedvenc.
		assertEquals("Kedvenc", title(list, 1));
		ImageView banner = main.findViewById(R.id.favourite_banner);
		// The banner image loads asynchronously; runUntil returns whether it arrived in time, and
		// that result is asserted.
		assertTrue("favourite banner", Host.runUntil(() -> banner.getDrawable() != null, 5000));
		click(banner);
		Intent link = Host.nextStarted();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals(main.getString(R.string.backend_base_url) + "/files/promo.html", link.getDataString());

		click(row(list, 1).findViewById(R.id.play_ticket_button));
		TicketActivity again = app.open(TicketActivity.class);
		// The replayed ticket must carry exactly the numbers and the SMS text captured before
		// saving.
		assertEquals(numbers, new ArrayList<>(ScreenStack.replayed(again, 5).model.getSelectedNumbers()));
		assertEquals(sms, again.getTicket().getSmsContent());
	}

	@Test
	public void sameTicketIsOneFavouriteAndGroupsFollowTheGames() {
		MainActivity main = app.start();
		click(app.finalization(main, GameType.LOTTO6).findViewById(R.id.favorite_toggleButton));
		app.backTo(main);
		int[] numbers = {3, 17, 28, 41, 90};
		TicketActivity first = app.finalization(main, GameType.LOTTO5, numbers);
		String sms = first.getTicket().getSmsContent();
		click(first.findViewById(R.id.favorite_toggleButton));
		app.backTo(main);
		// The same numbers filled again: the ticket is known as that favourite; untoggling removes it
		TicketActivity same = app.finalization(main, GameType.LOTTO5, numbers);
		ToggleButton toggle = same.findViewById(R.id.favorite_toggleButton);
		assertTrue(toggle.isChecked());
		click(toggle);
		// The removal reaches the cached favourites at once, before the screen is left.
		assertEquals(0, CacheService.INSTANCE.getFavorites().get(GameType.LOTTO5).size());
		click(toggle);
		app.backTo(main);

		ListView list = favourites(main);
		// Five rows, with the Lotto 5 group at 0 and the Lotto 6 group at 3: groups follow the
		// game order, not the order of saving (Lotto 6 was saved first), and the ticket toggled
		// off and on again is back at 1.
		assertEquals(5, list.getAdapter().getCount());
		assertEquals(GameType.LOTTO5, list.getAdapter().getItem(0));
		assertEquals(sms, item(list, 1).getTicket().getSmsContent());
		assertEquals(GameType.LOTTO6, list.getAdapter().getItem(3));
	}

	@Test
	public void renameDeleteAndRestart() throws Exception {
		MainActivity main = app.start();
		click(app.finalization(main, GameType.LOTTO5).findViewById(R.id.favorite_toggleButton));
		app.backTo(main);
		ListView list = favourites(main);
		rename(main, list, "Hetes");
		assertEquals("Hetes", title(list, 1));

		// After the restart the earlier name must still be there, so the rename was stored.
		main = app.restart();
		list = favourites(main);
		assertEquals("Hetes", title(list, 1));
		// An empty name brings back the default title.
		rename(main, list, "");
		assertEquals("Kedvenc", title(list, 1));

		click(row(list, 1).findViewById(R.id.delete));
		// The positive button keeps the favourite, as the unchanged title below shows; the
		// negative button deletes it.
		Host.dialog(main, "confirm_favorite_deletion", 2000).getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // Mégse
		Host.run(300);
		assertEquals("Kedvenc", title(list, 1));
		click(row(list, 1).findViewById(R.id.delete));
		Host.dialog(main, "confirm_favorite_deletion", 2000).getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // Törlés
		Host.run(300);
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, main.findViewById(R.id.favorites_empty_view).getVisibility());

		// The deletion is stored too: after a restart the list is still empty.
		main = app.restart();
		assertEquals(0, favourites(main).getAdapter().getCount());
	}

	/** A ticket filled only on its second field: its favourite row still has the title to rename it and the delete button. */
	@Test
	public void favouriteFromSecondFieldIsRenamedAndDeleted() {
		MainActivity main = app.start();
		GridView grid = main.findViewById(R.id.games_grid);
		// The cards are searched for Lotto 5 instead of relying on a fixed grid position.
		int position = 0;
		while (((GameInfo) grid.getAdapter().getItem(position)).getGameType() != GameType.LOTTO5) position++;
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		click(app.open(GamesActivity.class).findViewById(R.id.btnFillTicket));
		TicketActivity ticket = app.open(TicketActivity.class);
		// Taps the button in the first row of the ticket's list before the pager moves to the
		// second field.
		click(((RecyclerView) ticket.findViewById(R.id.list)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.button));
		((ViewPager) ticket.findViewById(R.id.viewPager)).setCurrentItem(1);
		Host.run(300);
		// Only the second field gets random numbers; the first stays empty.
		click(ScreenStack.page(ticket, 1).findViewById(R.id.button_random));
		click(ticket.findViewById(R.id.button_next));
		click(ticket.findViewById(R.id.favorite_toggleButton));
		app.backTo(main);

		ListView list = favourites(main);
		assertEquals("Kedvenc", title(list, 1));
		rename(main, list, "Második");
		assertEquals("Második", title(list, 1));
		click(row(list, 1).findViewById(R.id.delete));
		Host.dialog(main, "confirm_favorite_deletion", 2000).getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // Törlés
		Host.run(300);
		assertEquals(0, list.getAdapter().getCount());
	}

	private static ListView favourites(MainActivity main) {
		click(main.findViewById(R.id.favorites_page));
		return main.findViewById(R.id.favorite_list);
	}

	/** Long-press on the favourite's title, the new name typed into the dialog, OK. */
	private static void rename(MainActivity main, ListView list, String name) {
		// performLongClick returns true only when a listener handled it, so this asserts that the
		// title has a long-click action.
		assertTrue(row(list, 1).findViewById(R.id.title).performLongClick());
		// The rename dialog fragment is added asynchronously, so the test waits for it by its tag.
		Host.runUntil(() -> main.getSupportFragmentManager().findFragmentByTag("favorite_name") != null, 2000);
		DialogFragment fragment = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("favorite_name");
		assertNotNull(fragment);
		AlertDialog dialog = (AlertDialog) fragment.getDialog();
		((EditText) dialog.findViewById(R.id.edit_input)).setText(name);
		System.gc(); // the time a person takes to type
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets queued work run before the caller reads the row's title.
		Host.run(300);
	}

	private static View row(ListView list, int position) {
		// getChildAt counts only the visible children, so the adapter position is shifted by the
		// first visible one; a row scrolled out of view gives null.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static FavoriteItem item(ListView list, int position) {
		return (FavoriteItem) list.getAdapter().getItem(position);
	}

	private static String title(ListView list, int position) {
		return ((TextView) row(list, position).findViewById(R.id.title)).getText().toString();
	}
}
