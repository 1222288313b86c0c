/*
 * Robolectric tests that start the app from its launcher to the main screen through Host, then
 * check the games grid's cards, the banner carousel, and how a closed game shows on its card, its
 * screen and the Joker list. Tests change the games by building a GameInfo from JSON with replace
 * and storing it in the CacheService singleton. They then post GamesDownloadedEvent and run the
 * main looper so the screens redraw from that cache. Cards are read either as freshly inflated
 * adapter views (card) or as the grid's own children.
 */
package hu.gallerix.okoslotto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.synnapps.carouselview.CarouselView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import backend.BackendServer;
import hu.gallerix.okoslotto.activities.GamesActivity;
import hu.gallerix.okoslotto.activities.MainActivity;
import hu.gallerix.okoslotto.events.GamesDownloadedEvent;
import hu.gallerix.okoslotto.model.AlertType;
import hu.gallerix.okoslotto.model.game.GameInfo;
import hu.gallerix.okoslotto.model.game.GameType;
import hu.gallerix.okoslotto.services.CacheService;
import hu.gallerix.okoslotto.services.ServiceLocator;

/** The games overview (cards, banner carousel), and a closed game on the card, the game's screen and the Joker list. */
@RunWith(RobolectricTestRunner.class)
public class GamesOverviewTest {

	/**
	 * The tests format times with this pattern and compare the result with the card and screen
	 * texts; Locale.ROOT keeps the output the same whatever the default locale is.
	 */
	private static final SimpleDateFormat SHOWN = new SimpleDateFormat("yyyy.MM.dd. HH:mm", Locale.ROOT);

	@Test
	public void cardsShowEachGameAndTapOpensIt() {
		MainActivity main = Host.startToMain();
		GridView grid = main.findViewById(R.id.games_grid);
		// One card per game, in the order the loop below checks.
		assertEquals(8, grid.getAdapter().getCount());
		GameType[] order = {GameType.LOTTO5, GameType.LOTTO6, GameType.LOTTO7, GameType.EUROJACKPOT, GameType.KENO,
				GameType.PUTTO, GameType.JOKER, GameType.NAPIMAZLI};
		for (int i = 0; i < order.length; i++) {
			assertEquals(order[i], ((GameInfo) grid.getAdapter().getItem(i)).getGameType());
			// The promo marker must be visible on the Keno card and on no other card.
			assertEquals(order[i] == GameType.KENO, card(grid, i).findViewById(R.id.promo_marker).getVisibility() == View.VISIBLE);
		}
		// more than a day to closing: the closing time; less: the hours left
		Date lotto5Closing = CacheService.INSTANCE.getGamesData().get(GameType.LOTTO5).getDraws().get(1).getClosingDate();
		// Lotto 5 closes more than a day away, so its card joins prize, unit and the closing time,
		// e.g. "1,25 milliárd Ft" followed by the SHOWN-formatted date.
		assertEquals("1,25 milliárd Ft " + SHOWN.format(lotto5Closing), cardText(grid, 0));
		assertTrue(cardText(grid, 1).startsWith("480 millió Ft "));
		// The hour count is matched as a character class because the time left shrinks with the
		// real clock, so either of two neighbouring counts can show.
		assertTrue(cardText(grid, 3), cardText(grid, 3).matches("17,6 milliárd Ft Még 2[34] óra a zárásig"));
		assertTrue(cardText(grid, 5), cardText(grid, 5).matches("30 millió Ft Még [12] óra a zárásig"));

		// Position 4 is Keno in the order above, so the screen it opens must carry GameType.KENO.
		grid.performItemClick(card(grid, 4), 4, 4);
		GamesActivity games = Host.follow(GamesActivity.class, 5000);
		assertEquals(GameType.KENO, games.getIntent().getSerializableExtra("gameType"));
	}

	@Test
	public void bannerClicksOpenNewsPageGameAndLink() {
		MainActivity main = Host.startToMain();
		// The banner only becomes visible once its content has loaded, so the test waits up to
		// three seconds.
		Host.runUntil(() -> main.findViewById(R.id.main_banner).getVisibility() == View.VISIBLE, 3000);
		// The carousel's first child is the ViewPager whose adapter holds the banner pages.
		ViewPager pages = (ViewPager) ((CarouselView) main.findViewById(R.id.main_banner)).getChildAt(0);
		assertEquals(3, pages.getAdapter().getCount());
		ViewPager mainPager = main.findViewById(R.id.main_pager);

		banner(pages, 0).performClick();
		// The first banner turns the main pager to its page at index 2.
		assertEquals(2, mainPager.getCurrentItem());

		banner(pages, 2).performClick();
		Intent link = Host.nextStarted();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertTrue(link.getDataString(), link.getDataString().endsWith(":" + BackendServer.PORT + "/files/promo.html"));

		// The second banner starts MainActivity again with an alert type, and that activity then
		// starts the game screen, so the two follow calls must come in this order.
		banner(pages, 1).performClick();
		MainActivity again = Host.follow(MainActivity.class, 3000);
		assertEquals(AlertType.LOTTO5, again.getIntent().getSerializableExtra("alertType"));
		GamesActivity games = Host.follow(GamesActivity.class, 3000);
		assertEquals(GameType.LOTTO5, games.getIntent().getSerializableExtra("gameType"));
	}

	/** DateUtils' rules through their callers: the current draw is the next one to close; open between opening and closing. */
	@Test
	public void closedGameAndLastHour() {
		MainActivity main = Host.startToMain();
		long now = System.currentTimeMillis(), h = 3600_000L;
		// The nearer Lotto 5 draw opens an hour from now; until then the game counts as closed.
		Date opening = new Date(now + h);
		// Lotto 5: the draw after next opens in 2 days, the next one in an hour: closed until then
		replace(GameType.LOTTO5, 1, "{'opening_time':'" + iso(now + 48 * h) + "','closing_time':'" + iso(now + 200 * h) + "','expected_win':1},"
				+ "{'opening_time':'" + iso(opening.getTime()) + "','closing_time':'" + iso(now + 48 * h) + "','expected_win':1250000000},"
				+ "{'draw_time':'" + iso(now - 24 * h) + "','win_numbers':['1','2','3','4','5']}");
		// Putto: open, closing in half an hour
		replace(GameType.PUTTO, 6, "{'opening_time':'" + iso(now - h) + "','closing_time':'" + iso(now + h / 2) + "','expected_win':30000000},"
				+ "{'draw_time':'" + iso(now - h) + "','win_numbers':['1','2','3','4','5','6','7','8','1']}");
		ServiceLocator.bus().post(new GamesDownloadedEvent());
		// Lets the main looper handle the event so the grid rebuilds from the replaced cache.
		Host.run(200);
		GridView grid = main.findViewById(R.id.games_grid);
		String closedText = "A játék zárva van. Nyitás: " + SHOWN.format(opening);
		assertEquals("Nyitás: " + SHOWN.format(opening), cardText(grid, 0));
		// Half an hour left is shown as "less than 1 hour", not as an hour count.
		assertEquals("30 millió Ft Kevesebb mint 1 óra a zárásig", cardText(grid, 5));

		grid.performItemClick(card(grid, 0), 0, 0);
		GamesActivity games = Host.follow(GamesActivity.class, 5000);
		// On a closed game's screen the label holds the closed text with the opening time, the
		// prize value is hidden and the ticket button is disabled.
		assertEquals(closedText, text(games, R.id.expectedprize_label));
		assertEquals(View.GONE, games.findViewById(R.id.expectedprize_value).getVisibility());
		assertFalse(games.findViewById(R.id.btnFillTicket).isEnabled());
		assertEquals("A játék zárva", text(games, R.id.btnFillTicket));

		grid.performItemClick(card(grid, 6), 6, 6);
		GamesActivity joker = Host.follow(GamesActivity.class, 5000);
		ListView list = joker.findViewById(android.R.id.list);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		// Position 6 is Joker: tapping its first entry shows a toast with the closed text instead
		// of opening a ticket screen.
		assertEquals(closedText, ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.custom_toast_text)).getText().toString());
		// Drains every intent the app started, so none of them may be a TicketActivity.
		for (Intent next; (next = Host.nextStarted()) != null; ) {
			assertFalse(next.toString(), String.valueOf(next.getComponent()).contains("TicketActivity"));
		}
	}

	/** The grid hands its cards back after a refresh: each shows what a fresh card shows for its game, and every line of it (on the pictures' screen). */
	@Test
	@Config(qualifiers = "w1080dp-h1920dp")
	public void refreshedCardsShowOwnStateWhole() {
		MainActivity main = Host.startToMain();
		GridView grid = main.findViewById(R.id.games_grid);
		assertCardsWhole(grid);
		long now = System.currentTimeMillis(), h = 3600_000L;
		// closed opens in 3 hours; open opened an hour ago and closes in 5 hours, and its object
		// is left unclosed so a prize can be appended or not.
		String closed = "{'opening_time':'" + iso(now + 3 * h) + "','closing_time':'" + iso(now + 48 * h) + "','expected_win':480000000}";
		String open = "{'opening_time':'" + iso(now - h) + "','closing_time':'" + iso(now + 5 * h) + "'";
		// Lotto 6 closed and Lotto 7 without a prize, then Lotto 6 open again and Lotto 7 closed
		String[][] refreshes = {{closed, open + "}"}, {open + ",'expected_win':480000000}", closed}};
		for (String[] games : refreshes) {
			replace(GameType.LOTTO6, 2, games[0]);
			replace(GameType.LOTTO7, 3, games[1]);
			ServiceLocator.bus().post(new GamesDownloadedEvent());
			Host.run(300);
			for (int i = 0; i < grid.getChildCount(); i++) {
				// A freshly inflated card and the grid's own child at the same position must look
				// alike, so a reused card keeps no state from a game's earlier refresh.
				assertEquals(looks(card(grid, i)), looks(grid.getChildAt(i)));
			}
			assertCardsWhole(grid);
		}
	}

	/** What a card shows: its marker, and each visible text with its colour, size and padding. */
	private static String looks(View card) {
		StringBuilder looks = new StringBuilder(String.valueOf(card.findViewById(R.id.promo_marker).getVisibility()));
		for (int id : new int[]{R.id.game_subtitle, R.id.game_prize, R.id.game_prize_unit, R.id.game_bet_text, R.id.game_remaining_to_close}) {
			TextView view = card.findViewById(id);
			looks.append(" | ").append(view.getVisibility() != View.VISIBLE ? "hidden" : view.getText() + " " + view.getCurrentTextColor()
					+ " " + view.getTextSize() + " " + view.getPaddingTop());
		}
		return looks.toString();
	}

	/** A grid row is as tall as its last card: no card may reach below the next row's top. */
	private static void assertCardsWhole(GridView grid) {
		// Two cards per row: i - i % 2 + 2 is the first card of the next row, e.g. for i = 3 it is
		// child 4; the loop stops where no next row follows.
		for (int i = 0; i + 2 < grid.getChildCount(); i++) {
			View card = grid.getChildAt(i);
			// Exact width and unspecified height give the height the card's whole content needs,
			// not the height it was laid out with.
			card.measure(View.MeasureSpec.makeMeasureSpec(card.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
			assertTrue("card " + i + " cut", card.getTop() + card.getMeasuredHeight() <= grid.getChildAt(i - i % 2 + 2).getTop());
		}
	}

	private static void replace(GameType type, int ordinal, String draws) {
		// A new map, so the cached map object itself is not changed before setGamesData stores the
		// new one.
		Map<GameType, GameInfo> games = new HashMap<>(CacheService.INSTANCE.getGamesData());
		// Single quotes keep the JSON in Java strings readable; they are turned into double quotes
		// here, and the ordinal places the game in the grid.
		games.put(type, ServiceLocator.gson().fromJson(("{'ordinal':" + ordinal + ",'draws':[" + draws + "]}").replace('\'', '"'), GameInfo.class));
		CacheService.INSTANCE.setGamesData(games, true);
	}

	private static String iso(long millis) {
		// ISO 8601 with the zone offset (XXX), as in "+01:00", for the JSON the tests feed to
		// gson.
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.ROOT).format(new Date(millis));
	}

	private static View card(GridView grid, int position) {
		// A null convertView makes the adapter inflate a new card, so no earlier card's state can
		// carry over.
		return grid.getAdapter().getView(position, null, grid);
	}

	/** The card's visible prize, unit and closing texts. */
	private static String cardText(GridView grid, int position) {
		View card = card(grid, position);
		StringBuilder shown = new StringBuilder();
		for (int id : new int[]{R.id.game_prize, R.id.game_prize_unit, R.id.game_remaining_to_close, R.id.game_bet_text}) {
			TextView view = card.findViewById(id);
			// The "Fogadás zárása:" label is skipped so the result holds only values, each
			// separated by one space.
			if (view.getVisibility() == View.VISIBLE && !"Fogadás zárása:".contentEquals(view.getText())) {
				shown.append(shown.length() > 0 ? " " : "").append(view.getText());
			}
		}
		return shown.toString();
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The carousel's page at that position, turned to as a person swipes. */
	private static View banner(ViewPager pages, int position) {
		// Turns the page without animation, then runs the looper so the scroll has settled.
		pages.setCurrentItem(position, false);
		Host.run(100);
		for (int i = 0; i < pages.getChildCount(); i++) {
			// The page whose left edge equals the pager's scroll offset is the one on screen,
			// because the children's order need not follow the page positions.
			if (pages.getChildAt(i).getLeft() == pages.getScrollX()) {
				return pages.getChildAt(i);
			}
		}
		throw new AssertionError("no banner page " + position);
	}
}
