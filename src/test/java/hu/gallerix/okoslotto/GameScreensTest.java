/*
 * Robolectric tests of the game screens, opened by tapping cards in the main screen's games grid;
 * each test relies on a fixed card order there. Some tests first change the cached game data. A
 * GameInfo is turned into a Gson tree, edited and turned back, then stored with
 * CacheService.setGamesData in a copied map. Helpers read the numbers a CircleView holds through
 * its private field, and gather the visible texts of a view tree so whole rows can be matched.
 */
package hu.gallerix.okoslotto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import hu.gallerix.okoslotto.activities.GamesActivity;
import hu.gallerix.okoslotto.activities.MainActivity;
import hu.gallerix.okoslotto.activities.TicketActivity;
import hu.gallerix.okoslotto.fragments.TicketFinalizationFragment;
import hu.gallerix.okoslotto.model.game.GameInfo;
import hu.gallerix.okoslotto.model.game.GameType;
import hu.gallerix.okoslotto.model.ticket.base.Ticket;
import hu.gallerix.okoslotto.model.widgets.CircleView;
import hu.gallerix.okoslotto.model.widgets.DrawView;
import hu.gallerix.okoslotto.services.CacheService;
import hu.gallerix.okoslotto.services.ServiceLocator;
import hu.gallerix.okoslotto.utils.DateUtils;

/** A game's winning numbers, its past draws and prize table, and Joker played with another game. */
@RunWith(RobolectricTestRunner.class)
public class GameScreensTest {

	@Test
	public void winningNumbersPrizeJokerAndFillButton() {
		// Card 0 opens the Lotto 5 screen, as the fill button's intent below confirms.
		GamesActivity lotto5 = open(Host.startToMain(), 0);
		// The title's week comes from the draw at index 2 of the cached Lotto 5 data, the one
		// whose numbers the next lines expect.
		int week = DateUtils.getWeekOfYear(CacheService.INSTANCE.getGamesData().get(GameType.LOTTO5).getDraws().get(2).getDrawDate());
		assertEquals(week + ". heti nyerőszámok", text(lotto5, R.id.winningnumbers_title));
		assertEquals(Arrays.asList("7", "20", "42", "51", "84"), numbers(lotto5, R.id.circleview_a));
		assertEquals(week + ". heti Joker szám", text(lotto5, R.id.joker_title));
		assertEquals(Arrays.asList("9", "6", "2", "4", "5", "9"), numbers(lotto5, R.id.jokercircleview));
		// The amount and its unit sit in two views; joined with a space they read as one line.
		assertEquals("1,25 milliárd Ft", text(lotto5, R.id.expectedprize_value) + " " + text(lotto5, R.id.game_prize_unit));
		lotto5.findViewById(R.id.btnFillTicket).performClick();
		Intent ticket = Host.nextStarted();
		assertEquals(TicketActivity.class.getName(), ticket.getComponent().getClassName());
		assertEquals(GameType.LOTTO5, ticket.getSerializableExtra("gameType"));
	}

	/** Eurojackpot's extra numbers and euro prize, Putto's extra number without Joker, Napi Mázli's two draws with Joker. */
	@Test
	public void winningNumbersOfEachKindOfGame() {
		MainActivity main = Host.startToMain();
		GamesActivity euro = open(main, 3);
		assertEquals(Arrays.asList("10", "11", "22", "32", "49"), numbers(euro, R.id.circleview_a));
		assertEquals(Arrays.asList("1", "7"), numbers(euro, R.id.circleview_c));
		// The forint amount with its unit and the euro amount in brackets come from three separate
		// views.
		assertEquals("17,6 milliárd Ft (45 millió€)", text(euro, R.id.expectedprize_value) + " " + text(euro, R.id.game_prize_unit)
				+ " " + text(euro, R.id.expectedprize_euro_value));
		assertTrue(euro.findViewById(R.id.jokercircleview).isShown());

		GamesActivity putto = open(main, 5);
		assertEquals("15232. sorsolás nyerőszámai", text(putto, R.id.winningnumbers_title));
		assertEquals(Arrays.asList("2", "8", "11", "13", "17", "18", "19", "20"), numbers(putto, R.id.circleview_a));
		assertEquals(Arrays.asList("4"), numbers(putto, R.id.circleview_b));
		// its one extra number drawn in a row as tall as the first one's
		assertEquals(putto.findViewById(R.id.circleview_a).getHeight(), putto.findViewById(R.id.circleview_b).getHeight());
		assertFalse(putto.findViewById(R.id.jokercircleview).isShown());

		GamesActivity napiMazli = open(main, 7);
		// Napi Mázli has no common title; each of its two draws is shown in its own view.
		assertFalse(napiMazli.findViewById(R.id.winningnumbers_title).isShown());
		String first = shown(napiMazli.findViewById(R.id.napi_mazli_draw_view_1));
		// Part of this text varies with the data, so only its shape is matched.
		assertTrue(first, first.matches("Nyerőszámok – [0-9.]+ 1\\. húzás 94 05\\. 16\\. 11 Virág"));
		assertEquals("2. húzás 66 01. 07. 6 Óra", shown(napiMazli.findViewById(R.id.napi_mazli_draw_view_2)));
		assertTrue(napiMazli.findViewById(R.id.jokercircleview).isShown());
		assertEquals("5 millió Ft", text(napiMazli, R.id.expectedprize_value) + " " + text(napiMazli, R.id.game_prize_unit));
	}

	@Test
	public void pastDrawOpensItsPrizeTable() {
		GamesActivity lotto5 = open(Host.startToMain(), 0);
		tab(lotto5, 1);
		RecyclerView draws = lotto5.findViewById(R.id.recyc_drawings);
		// Three past draws; child 0 is the latest, whose numbers equal the winning numbers on the
		// first tab.
		assertEquals(3, draws.getAdapter().getItemCount());
		DrawView latest = (DrawView) draws.getChildAt(0);
		assertTrue(shown(latest), shown(latest).matches("\\d+\\. heti nyerőszámok Sorsolás: [0-9. :]+ \\d+\\. heti Joker szám"));
		assertEquals(Arrays.asList("7", "20", "42", "51", "84"), numbers(latest, R.id.circleview_a));
		assertEquals(Arrays.asList("9", "6", "2", "4", "5", "9"), numbers(latest, R.id.circleview_joker));

		// A tap on the number row opens the prize table inside the draw's view; a second tap
		// closes it again.
		latest.getCircleViewA().performClick();
		assertEquals("Nyereménytábla 5 0 0 Ft 4 32 1 850 000 Ft 3 2 950 22 400 Ft 2 78 000 2 100 Ft",
				shown(latest.findViewById(R.id.more_info_pane)));
		latest.getCircleViewA().performClick();
		assertFalse(latest.findViewById(R.id.prize_list).isShown());
	}

	/** The prize table tab shows the game's winningtable, or the table the app carries when the data has none. */
	@Test
	public void prizeTableFromDataOrBuiltIn() throws Exception {
		MainActivity main = Host.startToMain();
		GamesActivity keno = open(main, 4);
		tab(keno, 2);
		assertEquals("Nyereménytábla", text(keno, R.id.table_title));
		// Keno's table comes from its data, as HTML loaded into the WebView.
		assertTrue(table(keno).startsWith("<h3>Kenó nyereménytábla"));

		// Putto's data without its table
		Map<GameType, GameInfo> games = new HashMap<>(CacheService.INSTANCE.getGamesData());
		// The JSON round trip makes an edited copy; the map was copied into a HashMap, so the
		// cached map itself is not changed before setGamesData stores the copy.
		JsonObject putto = ServiceLocator.gson().toJsonTree(games.get(GameType.PUTTO)).getAsJsonObject();
		putto.remove("winningtable");
		games.put(GameType.PUTTO, ServiceLocator.gson().fromJson(putto, GameInfo.class));
		CacheService.INSTANCE.setGamesData(games, true);
		GamesActivity withoutTable = open(main, 5);
		tab(withoutTable, 2);
		// With winningtable removed, the tab must load the packaged putto_nyeremenytabla resource
		// byte for byte.
		try (InputStream raw = withoutTable.getResources().openRawResource(R.raw.putto_nyeremenytabla)) {
			assertEquals(new String(raw.readAllBytes(), StandardCharsets.UTF_8), table(withoutTable));
		}
	}

	/** Eurojackpot's euro line sized by the draw whose amount it shows; a game whose draws are gone by the time its screen opens. */
	@Test
	public void winningNumbersFromChangedDrawData() {
		MainActivity main = Host.startToMain();
		Map<GameType, GameInfo> games = new HashMap<>(CacheService.INSTANCE.getGamesData());
		JsonObject euro = ServiceLocator.gson().toJsonTree(games.get(GameType.EUROJACKPOT)).getAsJsonObject();
		// the last drawn one's prize below a million, the current one's 45 million
		euro.getAsJsonArray("draws").get(2).getAsJsonObject().addProperty("expected_win", 900000);
		games.put(GameType.EUROJACKPOT, ServiceLocator.gson().fromJson(euro, GameInfo.class));
		CacheService.INSTANCE.setGamesData(games, true);
		// With 900000 on draw index 2, a unit taken from that draw would not be millions; the
		// bracket still reads 45 millió€, so the euro line's amount and unit both follow the
		// current draw.
		assertEquals("(45 millió€)", text(open(main, 3), R.id.expectedprize_euro_value));

		GridView grid = main.findViewById(R.id.games_grid);
		// The card is tapped before the data change and the screen is followed only after it, so
		// the game has no draws by the time GamesActivity opens.
		grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
		JsonObject lotto7 = ServiceLocator.gson().toJsonTree(games.get(GameType.LOTTO7)).getAsJsonObject();
		lotto7.add("draws", new com.google.gson.JsonArray());
		games.put(GameType.LOTTO7, ServiceLocator.gson().fromJson(lotto7, GameInfo.class));
		CacheService.INSTANCE.setGamesData(games, true);
		GamesActivity withoutDraws = Host.follow(GamesActivity.class, 5000);
		Host.run(300);
		assertEquals("", text(withoutDraws, R.id.winningnumbers_title));
		assertTrue(withoutDraws.findViewById(R.id.btnFillTicket).isShown());
	}

	@Test
	public void jokerWithAnotherGameGoesToFinalization() {
		GamesActivity joker = open(Host.startToMain(), 6);
		ListView list = joker.findViewById(android.R.id.list);
		List<GameType> games = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			games.add(((GameInfo) list.getAdapter().getItem(i)).getGameType());
		}
		// The Joker screen lists six games to play it with, in this order.
		assertEquals(Arrays.asList(GameType.LOTTO5, GameType.LOTTO6, GameType.LOTTO7, GameType.EUROJACKPOT, GameType.KENO, GameType.NAPIMAZLI), games);

		// Choosing Lotto 5 skips field filling: finalization opens with five numbers on the first
		// field, a six-digit Joker number and the Joker switch on.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		TicketActivity ticketActivity = Host.follow(TicketActivity.class, 5000);
		Host.run(500);
		assertTrue(ticketActivity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof TicketFinalizationFragment);
		Ticket ticket = ticketActivity.getTicket();
		assertEquals(5, ticket.getFields()[0].getSelectedNumbers().size());
		assertTrue(ticket.getJoker(), ticket.getJoker().matches("\\d{6}"));
		assertTrue(((CompoundButton) ticketActivity.findViewById(R.id.switch_joker)).isChecked());
	}

	/** Taps the game's card on the main screen and starts the game's screen the app asks for. */
	private static GamesActivity open(MainActivity main, int card) {
		GridView grid = main.findViewById(R.id.games_grid);
		grid.performItemClick(grid.getAdapter().getView(card, null, grid), card, card);
		// Host.follow waits for the started GamesActivity; the pause after it lets the screen's
		// content load.
		GamesActivity games = Host.follow(GamesActivity.class, 5000);
		Host.run(300);
		return games;
	}

	private static void tab(GamesActivity games, int index) {
		((TabLayout) games.findViewById(R.id.game_sliding_tabs)).getTabAt(index).view.performClick();
		// Lets the newly selected tab's page settle before its views are read.
		Host.run(500);
	}

	private static String table(GamesActivity games) {
		// The table is the data of the WebView's last loadDataWithBaseURL call.
		return shadowOf((WebView) games.findViewById(R.id.table_webview)).getLastLoadDataWithBaseURL().data;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The numbers a circle row shows. */
	@SuppressWarnings("unchecked")
	private static List<String> numbers(Object parent, int id) {
		try {
			Field numbers = CircleView.class.getDeclaredField("numbers");
			numbers.setAccessible(true);
			// Activity and View share no type that declares findViewById, so parent is cast to
			// whichever it is; anything else throws ClassCastException.
			View view = parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((View) parent).findViewById(id);
			// Copied, so assertions compare a snapshot rather than the view's own list.
			return new ArrayList<>((List<String>) numbers.get(view));
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** The texts shown in a view, space separated. */
	private static String shown(View view) {
		StringBuilder texts = new StringBuilder();
		collect(view, texts);
		// trim drops the space put before the first text.
		return texts.toString().trim();
	}

	private static void collect(View view, StringBuilder texts) {
		// Only the view's own flag is checked, but hidden subtrees are cut off here, so texts
		// under a hidden view never enter the result.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are skipped, which avoids double spaces; texts are appended depth first, in
		// child order.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append(' ').append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
