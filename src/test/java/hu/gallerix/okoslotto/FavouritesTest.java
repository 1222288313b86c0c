package hu.gallerix.okoslotto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

import hu.gallerix.okoslotto.activities.GamesActivity;
import hu.gallerix.okoslotto.activities.MainActivity;
import hu.gallerix.okoslotto.activities.SplashActivity;
import hu.gallerix.okoslotto.activities.TicketActivity;
import hu.gallerix.okoslotto.model.favorite.FavoriteItem;
import hu.gallerix.okoslotto.model.game.GameInfo;
import hu.gallerix.okoslotto.model.game.GameType;
import hu.gallerix.okoslotto.model.widgets.NumberGrid;
import hu.gallerix.okoslotto.services.CacheService;

/** J8: a ticket saved as favourite from the finalization screen, listed on main page 1, renamed, deleted, played again, kept across a restart. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

	/** The app's screens as the system keeps them, the one showing on top. */
	private final Deque<ActivityController<?>> screens = new ArrayDeque<>();

	@Before
	public void newProcess() throws Exception {
		newCacheServiceLoad();
	}

	@Test
	public void savedTicketIsListedAndPlayedAgain() {
		MainActivity main = start();
		TicketActivity ticket = finalization(main, GameType.LOTTO5, null);
		String sms = ticket.getTicket().getSmsContent();
		List<Integer> first = new ArrayList<>(ticket.getTicket().getFields()[0].getSelectedNumbers());
		click(ticket.findViewById(R.id.favorite_toggleButton));
		assertEquals("Kedvencekhez adva", text(ticket, R.id.favorite_toggleText));
		backTo(main);

		ListView list = favourites(main);
		assertEquals(Arrays.asList(GameType.LOTTO5, item(list, 1)), Arrays.asList(list.getAdapter().getItem(0), list.getAdapter().getItem(1)));
		assertEquals(sms, item(list, 1).getTicket().getSmsContent());
		assertEquals("Kedvenc", title(list, 1));
		ImageView banner = main.findViewById(R.id.favourite_banner);
		assertTrue("favourite banner", Host.runUntil(() -> banner.getDrawable() != null, 5000));

		click(row(list, 1).findViewById(R.id.play_ticket_button));
		TicketActivity again = open(TicketActivity.class);
		// The numbers come back onto the grid one by one
		NumberGrid grid = page(again, 0).findViewById(R.id.ticket_field_a);
		Host.runUntil(() -> grid.model.getSelectedCount() == 5, 3000);
		assertEquals(first, new ArrayList<>(grid.model.getSelectedNumbers()));
		assertEquals(sms, again.getTicket().getSmsContent());
	}

	@Test
	public void sameTicketIsOneFavouriteAndGroupsFollowTheGames() {
		MainActivity main = start();
		click(finalization(main, GameType.LOTTO6, null).findViewById(R.id.favorite_toggleButton));
		backTo(main);
		int[] numbers = {3, 17, 28, 41, 90};
		TicketActivity first = finalization(main, GameType.LOTTO5, numbers);
		String sms = first.getTicket().getSmsContent();
		click(first.findViewById(R.id.favorite_toggleButton));
		backTo(main);
		// The same numbers filled again: the ticket is known as that favourite, untoggling removes it
		TicketActivity same = finalization(main, GameType.LOTTO5, numbers);
		ToggleButton toggle = same.findViewById(R.id.favorite_toggleButton);
		assertTrue(toggle.isChecked());
		click(toggle);
		assertEquals(0, CacheService.INSTANCE.getFavorites().get(GameType.LOTTO5).size());
		click(toggle);
		backTo(main);

		ListView list = favourites(main);
		assertEquals(5, list.getAdapter().getCount());
		assertEquals(GameType.LOTTO5, list.getAdapter().getItem(0));
		assertEquals(GameType.LOTTO6, list.getAdapter().getItem(3));
		assertEquals(sms, item(list, 1).getTicket().getSmsContent());
		System.out.println("SMS " + sms);
	}

	@Test
	public void renameDeleteAndRestart() throws Exception {
		MainActivity main = start();
		click(finalization(main, GameType.LOTTO5, null).findViewById(R.id.favorite_toggleButton));
		backTo(main);
		ListView list = favourites(main);
		rename(main, list, "Hetes");
		assertEquals("Hetes", title(list, 1));

		main = restart();
		list = favourites(main);
		assertEquals("Hetes", title(list, 1));
		rename(main, list, "");
		assertEquals("Kedvenc", title(list, 1));

		click(row(list, 1).findViewById(R.id.delete));
		Host.dialog(main, "confirm_favorite_deletion", 2000).getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // Mégse
		Host.run(300);
		assertEquals("Kedvenc", title(list, 1));
		click(row(list, 1).findViewById(R.id.delete));
		Host.dialog(main, "confirm_favorite_deletion", 2000).getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // Törlés
		Host.run(300);
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, main.findViewById(R.id.favorites_empty_view).getVisibility());

		main = restart();
		assertEquals(0, favourites(main).getAdapter().getCount());
	}

	// ---- steps

	/** What a new process has: CacheService not yet loaded, so it reads the files dir on first use. */
	static void newCacheServiceLoad() throws Exception {
		for (String name : new String[]{"favorites", "sms"}) {
			java.lang.reflect.Field field = CacheService.class.getDeclaredField(name);
			field.setAccessible(true);
			field.set(CacheService.INSTANCE, null);
		}
	}

	/** From the launcher to the main screen, as Host.startToMain() goes, keeping each screen's lifecycle. */
	private MainActivity start() {
		Host.backend();
		Host.boot();
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)).setup().visible();
		screens.push(splash);
		// The splash also asks for POST_NOTIFICATIONS at once: the 18+ dialog or the main screen is what is waited for
		Intent[] main = new Intent[1];
		Host.runUntil(() -> splash.get().getSupportFragmentManager().findFragmentByTag("adult_content_statement") != null
				|| (main[0] = started(MainActivity.class)) != null, 15000);
		if (main[0] == null) {
			Host.dialog(splash.get(), "adult_content_statement", 0).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		}
		MainActivity shown = open(MainActivity.class, main[0]);
		Host.run(500);
		return shown;
	}

	/** The app closed (every screen finished), its process gone, then started again from the launcher. */
	private MainActivity restart() throws Exception {
		backTo(null);
		newCacheServiceLoad();
		return start();
	}

	/** From the games list through the game's screen and the ticket type to the finalization screen: the numbers tapped, or the random button. */
	private TicketActivity finalization(MainActivity main, GameType game, int[] numbers) {
		GridView grid = main.findViewById(R.id.games_grid);
		int position = 0;
		while (((GameInfo) grid.getAdapter().getItem(position)).getGameType() != game) position++;
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		click(open(GamesActivity.class).findViewById(R.id.btnFillTicket));
		TicketActivity ticket = open(TicketActivity.class);
		RecyclerView types = ticket.findViewById(R.id.list);
		click(types.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.button));
		View field = page(ticket, 0);
		if (numbers == null) {
			click(field.findViewById(R.id.button_random));
		} else {
			for (int n : numbers) tap(field.findViewById(R.id.ticket_field_a), n);
		}
		click(ticket.findViewById(R.id.button_next));
		assertNotNull(ticket.findViewById(R.id.favorite_toggleButton));
		return ticket;
	}

	private static ListView favourites(MainActivity main) {
		click(main.findViewById(R.id.favorites_page));
		return main.findViewById(R.id.favorite_list);
	}

	/** Long-press on the favourite's title, the new name typed into the dialog, OK. */
	private static void rename(MainActivity main, ListView list, String name) {
		assertTrue(row(list, 1).findViewById(R.id.title).performLongClick());
		AlertDialog dialog = dialog(main, "favorite_name");
		((EditText) dialog.findViewById(R.id.edit_input)).setText(name);
		System.gc(); // the time a person takes to type
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.run(300);
	}

	/** Waits for the app to start that activity and shows it as the system does: the screen below is paused, then stopped (destroyed if it finished). */
	private <T extends Activity> T open(Class<T> type) {
		return open(type, null);
	}

	private <T extends Activity> T open(Class<T> type, Intent intent) {
		Intent[] found = {intent};
		Host.runUntil(() -> found[0] != null || (found[0] = started(type)) != null, 5000);
		assertNotNull("the app did not start " + type.getSimpleName(), found[0]);
		ActivityController<?> below = screens.peek();
		below.pause();
		ActivityController<T> shown = Robolectric.buildActivity(type, found[0]).setup().visible();
		below.stop();
		if (below.get().isFinishing()) {
			screens.remove(below);
			below.destroy();
		}
		screens.push(shown);
		Host.run(300);
		return shown.get();
	}

	/** The intent of an activity of that class the app asked to start (others asked for are dropped), or null. */
	private static Intent started(Class<?> type) {
		for (Intent next; (next = Host.nextStarted()) != null; ) {
			if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) return next;
		}
		return null;
	}

	/** Back until that screen shows again (null: until the app is closed). */
	private void backTo(Activity screen) {
		while (!screens.isEmpty() && screens.peek().get() != screen) {
			ActivityController<?> top = screens.pop();
			top.get().finish();
			top.pause();
			if (!screens.isEmpty()) screens.peek().restart().resume();
			top.stop().destroy();
		}
		Host.run(300);
	}

	private static View page(TicketActivity ticket, int index) {
		ViewPager pager = ticket.findViewById(R.id.viewPager);
		return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(index).getView();
	}

	private static View row(ListView list, int position) {
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static FavoriteItem item(ListView list, int position) {
		return (FavoriteItem) list.getAdapter().getItem(position);
	}

	private static String title(ListView list, int position) {
		return ((TextView) row(list, position).findViewById(R.id.title)).getText().toString();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static AlertDialog dialog(FragmentActivity activity, String tag) {
		Host.runUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null, 2000);
		DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
		assertNotNull("no dialog " + tag, fragment);
		return (AlertDialog) fragment.getDialog();
	}

	private static void click(View view) {
		view.performClick();
		Host.run(300);
	}

	/** A finger's tap on the number's cell. */
	private static void tap(NumberGrid grid, int number) {
		int columns = grid.model.getColumns();
		float cell = grid.getWidth() / (float) columns;
		float x = ((number - 1) % columns + 0.5f) * cell, y = ((number - 1) / columns + 0.5f) * cell;
		long now = SystemClock.uptimeMillis();
		grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		Host.run(50);
	}
}
