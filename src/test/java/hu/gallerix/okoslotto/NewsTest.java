package hu.gallerix.okoslotto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import hu.gallerix.okoslotto.activities.MainActivity;
import hu.gallerix.okoslotto.activities.NewsActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewsTest {

	@Test
	public void news() throws Exception {
		MainActivity main = Host.startToMain();
		main.findViewById(R.id.news_page).performClick();
		ListView list = main.findViewById(R.id.news_list);
		Host.runUntil(() -> list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0, 5000);
		System.out.println("count " + list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		System.out.println(((TextView) row.findViewById(R.id.news_lead)).getText() + " / " + ((TextView) row.findViewById(R.id.news_date)).getText());
		list.performItemClick(row, 0, 0);
		NewsActivity news = Host.follow(NewsActivity.class, 3000);
		ImageView image = news.findViewById(R.id.news_image);
		Host.runUntil(() -> image.getDrawable() != null, 5000);
		System.out.println(image.getDrawable());
		System.out.println(((TextView) news.findViewById(R.id.news_title)).getText() + " " + ((TextView) news.findViewById(R.id.news_date)).getText());
		System.out.println(shadowOf((WebView) news.findViewById(R.id.news_description)).getLastLoadDataWithBaseURL().data);
		Host.picture(news, "p13-news");
	}
}
