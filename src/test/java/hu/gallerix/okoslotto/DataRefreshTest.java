/*
 * Starts a BackendServer on a temporary copy of the backend data and accepts the splash screen's
 * adult-content dialog to reach MainActivity. It then edits the copied games and news files and
 * advances the main looper's clock. The games grid must show the new prize after 2 minutes. The
 * news list keeps its old lead until a further 58 minutes bring the total to one hour.
 */
package hu.gallerix.okoslotto;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.function.Supplier;

import backend.BackendServer;
import hu.gallerix.okoslotto.activities.MainActivity;
import hu.gallerix.okoslotto.activities.SplashActivity;

/** While the app is in front, games refresh every 2 minutes and news (with the rest) hourly. */
@RunWith(RobolectricTestRunner.class)
public class DataRefreshTest {

	@Test
	public void gamesRefreshEveryTwoMinutesAndNewsHourly() throws Exception {
		// A copy, so the edits below leave the data other tests read unchanged.
		Path data = StartTest.copyOfBackendData();
		BackendServer backend = BackendServer.start(data, Files.createTempDirectory("backend-state"));
		try {
			SplashActivity splash = Host.launch(SplashActivity.class, new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
			Host.dialog(splash, "adult_content_statement", 15000).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			MainActivity main = Host.follow(MainActivity.class, 5000);
			ViewPager pager = main.findViewById(R.id.main_pager);
			GridView games = main.findViewById(R.id.games_grid);
			// The row is rebuilt from the adapter on each call, so it reflects the current data
			// rather than a view made earlier.
			Supplier<String> prize = () -> text(games.getAdapter().getView(0, null, games), R.id.game_prize);
			Host.runUntil(() -> games.getAdapter() != null && games.getAdapter().getCount() > 0, 5000);
			// The expected_win of 1250000000 shows as 1,25 (billions, decimal comma); after the
			// edit, 3000000000 shows as 3 because the pattern drops zero decimals.
			assertEquals("1,25", prize.get());

			// Lotto 5's current draw gets a new expected prize, the first news item a new lead
			replace(data.resolve("games.json"), "\"draw-number\": 23, \"opening_time\": \"now-5d+1h\", \"closing_time\": \"now+2d\", \"draw_time\": \"now+2d+1h\", \"expected_win\": 1250000000",
					"\"draw-number\": 23, \"opening_time\": \"now-5d+1h\", \"closing_time\": \"now+2d\", \"draw_time\": \"now+2d+1h\", \"expected_win\": 3000000000");
			replace(data.resolve("news.json"), "Halmozódik az Ötöslottó főnyereménye", "Három milliárd a tét");
			Host.run(1000);
			// One second after the files changed the old prize is still shown, so nothing
			// refetches before the interval.
			assertEquals("1,25", prize.get());
			// Robolectric's paused main looper only runs delayed tasks whose time has come;
			// idleFor moves its clock two minutes ahead.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
			Host.runUntil(() -> prize.get().equals("3"), 5000);
			assertEquals("3", prize.get());

			pager.setCurrentItem(2);
			ListView news = main.findViewById(R.id.news_list);
			Supplier<String> lead = () -> text(news.getAdapter().getView(0, null, news), R.id.news_lead);
			Host.runUntil(() -> news.getAdapter() != null && news.getAdapter().getCount() > 0, 5000);
			// news.json was already edited before the two-minute step, so this old lead shows that
			// the games refresh did not reload the news.
			assertEquals("Halmozódik az Ötöslottó főnyereménye", lead.get());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(58));
			Host.runUntil(() -> lead.get().equals("Három milliárd a tét"), 5000);
			assertEquals("Három milliárd a tét", lead.get());
		} finally {
			// In finally so the server stops even when an assertion fails.
			backend.stop();
		}
	}

	private static String text(android.view.View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static void replace(Path file, String from, String to) throws IOException {
		String text = Files.readString(file);
		// Fails loudly when the fixture text is absent, so a changed data file cannot turn the
		// test into one that checks nothing.
		if (!text.contains(from)) {
			throw new AssertionError(from + " not in " + file);
		}
		Files.writeString(file, text.replace(from, to));
	}
}
