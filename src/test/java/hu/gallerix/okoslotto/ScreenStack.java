package hu.gallerix.okoslotto;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayDeque;
import java.util.Deque;

import hu.gallerix.okoslotto.activities.GamesActivity;
import hu.gallerix.okoslotto.activities.MainActivity;
import hu.gallerix.okoslotto.activities.SplashActivity;
import hu.gallerix.okoslotto.activities.TicketActivity;
import hu.gallerix.okoslotto.model.game.GameInfo;
import hu.gallerix.okoslotto.model.game.GameType;
import hu.gallerix.okoslotto.model.widgets.NumberGrid;
import hu.gallerix.okoslotto.services.CacheService;

/**
 * The app's screens as the system keeps them (the one below paused and stopped while another shows, resumed on
 * Back), the app's start and restart, and the way from the games list to a ticket's finalization screen.
 */
final class ScreenStack {

	private final Deque<ActivityController<?>> screens = new ArrayDeque<>();

	/** What a new process has: CacheService not yet loaded, so it reads the files dir on first use. */
	static void newCacheServiceLoad() throws Exception {
		for (String name : new String[]{"favorites", "sms"}) {
			java.lang.reflect.Field field = CacheService.class.getDeclaredField(name);
			field.setAccessible(true);
			field.set(CacheService.INSTANCE, null);
		}
	}

	/** From the launcher to the main screen, as Host.startToMain() goes. */
	MainActivity start() {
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
	MainActivity restart() throws Exception {
		backTo(null);
		newCacheServiceLoad();
		return start();
	}

	/** From the games list through the game's screen and the first ticket type to the finalization screen: the numbers tapped, or the random button. */
	TicketActivity finalization(MainActivity main, GameType game, int... numbers) {
		GridView grid = main.findViewById(R.id.games_grid);
		int position = 0;
		while (((GameInfo) grid.getAdapter().getItem(position)).getGameType() != game) position++;
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		click(open(GamesActivity.class).findViewById(R.id.btnFillTicket));
		TicketActivity ticket = open(TicketActivity.class);
		RecyclerView types = ticket.findViewById(R.id.list);
		click(types.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.button));
		View field = page(ticket, 0);
		if (numbers.length == 0) {
			click(field.findViewById(R.id.button_random));
		}
		for (int n : numbers) {
			tap(field.findViewById(R.id.ticket_field_a), n);
		}
		click(ticket.findViewById(R.id.button_next));
		if (ticket.findViewById(R.id.favorite_toggleButton) == null) {
			// A running promotion is offered: skipped
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			Host.run(300);
		}
		assertNotNull(ticket.findViewById(R.id.favorite_toggleButton));
		return ticket;
	}

	<T extends Activity> T open(Class<T> type) {
		return open(type, null);
	}

	/** Waits for the app to start that activity and shows it as the system does: the screen below is paused, then stopped (destroyed if it finished). */
	<T extends Activity> T open(Class<T> type, Intent intent) {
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
	void backTo(Activity screen) {
		while (!screens.isEmpty() && screens.peek().get() != screen) {
			ActivityController<?> top = screens.pop();
			top.get().finish();
			top.pause();
			if (!screens.isEmpty()) screens.peek().restart().resume();
			top.stop().destroy();
		}
		Host.run(300);
	}

	/** The ticket screen's field page. */
	static View page(TicketActivity ticket, int index) {
		ViewPager pager = ticket.findViewById(R.id.viewPager);
		return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(index).getView();
	}

	/** The first field's grid once the numbers a replayed ticket brings are back on it, one by one. */
	static NumberGrid replayed(TicketActivity ticket, int count) {
		NumberGrid grid = page(ticket, 0).findViewById(R.id.ticket_field_a);
		Host.runUntil(() -> grid.model.getSelectedCount() == count, 3000);
		return grid;
	}

	static void click(View view) {
		view.performClick();
		Host.run(300);
	}

	/** A finger's tap on the number's cell. */
	static void tap(NumberGrid grid, int number) {
		int columns = grid.model.getColumns();
		float cell = grid.getWidth() / (float) columns;
		float x = ((number - 1) % columns + 0.5f) * cell, y = ((number - 1) / columns + 0.5f) * cell;
		long now = SystemClock.uptimeMillis();
		grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		Host.run(50);
	}
}
