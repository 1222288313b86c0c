/*
 * Robolectric tests that drive the info screen through the InfoSteps and Host helpers. The first
 * two wait until CacheService holds the informations data, tap an info type and inspect the
 * InfoDetailsActivity that opens. The page text is compared with the HTML read straight from
 * stubs/backend/data/informations.json on disk. The balance test follows the whole SMS flow:
 * confirmation dialog, permission grant, the sent message, then the banner and the game screen it
 * leads to.
 */
package hu.gallerix.okoslotto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.telephony.SmsManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSmsManager;

import java.io.FileReader;

import hu.gallerix.okoslotto.activities.BannerActivity;
import hu.gallerix.okoslotto.activities.GamesActivity;
import hu.gallerix.okoslotto.activities.InfoActivity;
import hu.gallerix.okoslotto.activities.InfoDetailsActivity;
import hu.gallerix.okoslotto.model.InfoType;
import hu.gallerix.okoslotto.model.game.GameType;
import hu.gallerix.okoslotto.services.ServiceLocator;

/** The balance by SMS and the information pages, from the main screen's info button. */
@RunWith(RobolectricTestRunner.class)
public class BalanceAndInfoPagesTest {

	/** The guide, the game descriptions and the warning show the backend's informations HTML. */
	@Test
	public void informationPages() throws Exception {
		ActivityController<InfoActivity> info = InfoSteps.openInfo();
		// The details are compared with this cached data, so nothing is tapped until it has loaded
		// or the wait gives up.
		Host.runUntil(() -> ServiceLocator.cacheService().getInformaionsData() != null, 5000);
		for (InfoType type : new InfoType[]{InfoType.GUIDE, InfoType.DESCRIPTION, InfoType.WARNING}) {
			InfoSteps.tap(info.get(), type);
			ActivityController<InfoDetailsActivity> details = InfoSteps.open(InfoDetailsActivity.class, info);
			assertEquals(info.get().getString(type.getTitle()), ((TextView) details.get().findViewById(R.id.toolbar_title)).getText().toString());
			// The WebView's content is the data of its last loadDataWithBaseURL call, as the
			// shadow recorded it.
			String shown = shadowOf((WebView) details.get().findViewById(R.id.details_webview)).getLastLoadDataWithBaseURL().data;
			// The page is a style block placed in front of the unchanged backend HTML; on failure
			// the message names the type and the shown text.
			assertTrue(type + ": " + shown, shown.startsWith("<style>") && shown.endsWith(backendHtml(type)));
			// Destroying the details and restarting the info screen means the next type is tapped
			// on a resumed info screen, not on the old details page.
			details.pause().stop().destroy();
			info.restart().resume();
		}
	}

	/** A tapped link no installed app opens leaves the info page as it is. */
	@Test
	public void informationPageLinkNoAppOpens() {
		ActivityController<InfoActivity> info = InfoSteps.openInfo();
		Host.runUntil(() -> ServiceLocator.cacheService().getInformaionsData() != null, 5000);
		InfoSteps.tap(info.get(), InfoType.GUIDE);
		InfoDetailsActivity details = InfoSteps.open(InfoDetailsActivity.class, info).get();
		WebView web = details.findViewById(R.id.details_webview);
		// With this set, Robolectric throws ActivityNotFoundException from startActivity when no
		// activity resolves the intent, so the market link below has no app to open.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// True means the WebView does not load the URL itself; the next assert shows that the
		// failed start did not close the page.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "market://details?id=hu.example"));
		assertFalse(details.isFinishing());
	}

	/** Confirm, allow SEND_SMS, the SMS "egyenleg" goes to the SZRT account recipient, then the banner shows and leads on. */
	@Test
	public void balance() {
		ActivityController<InfoActivity> info = InfoSteps.openInfo();
		InfoSteps.tap(info.get(), InfoType.BALANCE);
		Host.dialog(info.get(), "balance_dialog", 2000).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The SMS is only sent after the permission request is answered, so the message is read
		// after this call.
		InfoSteps.allow(info, Manifest.permission.SEND_SMS);
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals(info.get().getString(R.string.payment_recipient_szrt_account), sms.getDestinationAddress());
		assertEquals("egyenleg", sms.getText());
		BannerActivity banner = InfoSteps.open(BannerActivity.class, info).get();
		assertTrue(info.get().isFinishing());
		// The banner (backend: successsms, leading to Keno) with no game of its own
		assertEquals(View.VISIBLE, banner.findViewById(R.id.banner_container).getVisibility());
		banner.findViewById(R.id.banner_imageview).performClick();
		assertEquals(GameType.KENO, InfoSteps.open(GamesActivity.class, null).get().getIntent().getSerializableExtra("gameType"));
	}

	/** The type's HTML in the backend stand-in's informations.json. */
	private static String backendHtml(InfoType type) throws Exception {
		// The path is relative to the directory the tests run in.
		try (FileReader reader = new FileReader("stubs/backend/data/informations.json")) {
			for (JsonElement entry : JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("informations")) {
				// Entries are matched by their type field against the enum constant's name, e.g.
				// GUIDE.
				if (entry.getAsJsonObject().get("type").getAsString().equals(type.name())) {
					return entry.getAsJsonObject().get("html").getAsString();
				}
			}
		}
		// Reached only when no entry matches, so a missing type fails with its name instead of
		// with a null pointer in the comparison.
		throw new AssertionError("no " + type + " in informations.json");
	}
}
