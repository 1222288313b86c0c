package hu.gallerix.okoslotto;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import hu.gallerix.okoslotto.activities.MainActivity;
import hu.gallerix.okoslotto.activities.SplashActivity;

/**
 * The app's start as its host does it (not a test: run it with the README's start command): the backend
 * stand-in, the launcher, the 18+ dialog answered with Yes, the main screen's four pages. Prints each
 * activity it reaches and writes a picture of each screen to target/screens/ (blank unless the command adds
 * -Drobolectric.graphicsMode=NATIVE).
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	@Test
	public void start() throws Exception {
		Host.backend();
		try {
			SplashActivity splash = Host.launch(SplashActivity.class, new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
			reached(splash, "1-splash");
			AlertDialog adult = Host.dialog(splash, "adult_content_statement", 15000);
			reached(splash, "2-adult-content");
			adult.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			MainActivity main = Host.follow(MainActivity.class, 5000);
			Host.run(3000);
			ViewPager pager = main.findViewById(R.id.main_pager);
			String[] pages = {"games", "favourites", "news", "shops"};
			for (int i = 0; i < pages.length; i++) {
				pager.setCurrentItem(i);
				Host.run(1500);
				reached(main, "3-main-" + pages[i]);
			}
		} finally {
			Host.stopBackend();
		}
	}

	private static void reached(Activity activity, String picture) throws Exception {
		System.out.println("reached " + activity.getClass().getSimpleName() + ": " + Host.picture(activity, picture));
	}
}
