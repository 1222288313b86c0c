package hu.gallerix.okoslotto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import hu.gallerix.okoslotto.activities.MainActivity;
import hu.gallerix.okoslotto.activities.NewsActivity;
import hu.gallerix.okoslotto.activities.SplashActivity;

/** The news page and a news item with its picture, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	@Test
	public void newsItemWithPicture() {
		ListView list = newsList();
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Halmozódik az Ötöslottó főnyereménye", lead(list, 0));
		String date = ((TextView) row.findViewById(R.id.news_date)).getText().toString();
		assertTrue(date, date.matches("\\d{4}\\.\\d\\d\\.\\d\\d\\."));
		assertEquals("Új funkció: kedvenc szelvények", lead(list, 2));

		list.performItemClick(row, 0, 0);
		NewsActivity news = Host.follow(NewsActivity.class, 3000);
		assertEquals("Halmozódik az Ötöslottó főnyereménye", ((TextView) news.findViewById(R.id.news_title)).getText().toString());
		assertEquals(date, ((TextView) news.findViewById(R.id.news_date)).getText().toString());
		assertTrue(shadowOf((WebView) news.findViewById(R.id.news_description)).getLastLoadDataWithBaseURL().data
				.contains("több mint <b>1,2 milliárd forint</b>"));
		// The backend's picture of news 3 (news1.png, 240x135, resized to the screen's width), not its placeholder (square)
		ImageView image = news.findViewById(R.id.news_image);
		assertTrue(Host.runUntil(() -> image.getDrawable() != null, 5000));
		Bitmap picture = ((BitmapDrawable) image.getDrawable()).getBitmap();
		assertEquals(news.getResources().getDisplayMetrics().widthPixels, picture.getWidth());
		assertEquals(picture.getWidth() * 135 / 240, picture.getHeight(), 1);
	}

	/** A tapped link in a news item no installed app opens leaves the news item as it is. */
	@Test
	public void newsLinkNoAppOpens() {
		ListView list = newsList();
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		NewsActivity news = Host.follow(NewsActivity.class, 3000);
		WebView web = news.findViewById(R.id.news_description);
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "market://details?id=hu.example"));
		assertFalse(news.isFinishing());
	}

	/** Offline, the news come from R.raw.newsdata; the hourly download's NewsDownloadedEvent refreshes the open list. */
	@Test
	public void newsOfflineThenRefreshed() throws Exception {
		ListView list;
		try (AutoCloseable offline = Host.offline()) {
			SplashActivity splash = Host.launch(SplashActivity.class, new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
			Host.dialog(splash, "adult_content_statement", 15000).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			MainActivity main = Host.follow(MainActivity.class, 5000);
			main.findViewById(R.id.news_page).performClick();
			list = main.findViewById(R.id.news_list);
			assertTrue(Host.runUntil(() -> list.getAdapter().getCount() == 3 && "Megújult az Okoslottó".equals(lead(list, 0)), 5000));
		}
		Host.backend();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
		assertTrue(Host.runUntil(() -> "Halmozódik az Ötöslottó főnyereménye".equals(lead(list, 0)), 5000));
	}

	private static String lead(ListView list, int position) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.news_lead)).getText().toString();
	}

	/** From the start to the news page, once its three news are listed. */
	private static ListView newsList() {
		MainActivity main = Host.startToMain();
		// The games page's banner images load first: leaving the page while they load makes GameListFragment fail
		Host.run(2000);
		main.findViewById(R.id.news_page).performClick();
		ListView list = main.findViewById(R.id.news_list);
		assertTrue(Host.runUntil(() -> list.getAdapter().getCount() == 3, 5000));
		return list;
	}
}
