/*
 * Robolectric tests of the feedback screen: its contact links, the form's checks and sending to a
 * BackendServer. send() fills and submits the form, then reports which error label is visible or
 * returns the latest toast. feedbackFile() reaches the server's private file path by reflection,
 * so the first test can read what was stored. The last test recreates the activity after a
 * successful send to check that the thanks fragment stays.
 */
package hu.gallerix.okoslotto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import backend.BackendServer;
import hu.gallerix.okoslotto.activities.FeedbackActivity;
import hu.gallerix.okoslotto.fragments.FeedbackThanksFragment;
import hu.gallerix.okoslotto.model.InfoType;

/** Contact and feedback: the contact links, the form's checks, the send to the backend, the thanks page. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

	@Test
	public void feedback() throws Exception {
		InfoSteps.tap(InfoSteps.openInfo().get(), InfoType.LINK);
		FeedbackActivity screen = InfoSteps.open(FeedbackActivity.class, null).get();
		assertEquals("mailto:" + screen.getString(R.string.contact_mail_address), link(screen, R.id.mail_address, Intent.ACTION_VIEW));
		assertEquals("tel:" + screen.getString(R.string.contact_phone_number), link(screen, R.id.phone_number, Intent.ACTION_DIAL));
		assertEquals("https://" + screen.getString(R.string.contact_complain_url), link(screen, R.id.complain_url, Intent.ACTION_VIEW));

		// nanoTime makes the subject unique, so the file's last line can be matched to this send
		// even when earlier sends are stored above it.
		String subject = "Kérdés " + System.nanoTime();
		fill(screen, subject, "anna.kiss@example.hu", "Mikor van a húzás?");
		screen.findViewById(R.id.feedbackSend).performClick();
		// The form is replaced by the thanks fragment once the send succeeds, so the test waits
		// for that.
		assertTrue(Host.runUntil(() -> screen.getSupportFragmentManager().findFragmentById(R.id.feedbackFragmentContainer) instanceof FeedbackThanksFragment, 5000));
		Host.run(300);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.feedbackThanksMessage).getVisibility());
		List<String> kept = Files.readAllLines(feedbackFile());
		// One JSON object per line, newest last.
		String last = kept.get(kept.size() - 1);
		assertTrue(last, last.contains("\"subject\":\"" + subject + "\"") && last.contains("\"client_emailaddress\":\"anna.kiss@example.hu\"")
				&& last.contains("\"body\":\"Mikor van a húzás?\""));
	}

	/** Each check with one mistake: blank subject, blank and malformed e-mail, blank message, offline, a server error. */
	@Test
	public void feedbackChecks() {
		// Host.backend() returns the BackendServer (feedbackFile uses it); here it is called
		// before the screen starts.
		Host.backend();
		FeedbackActivity screen = Host.launch(FeedbackActivity.class, new Intent(RuntimeEnvironment.getApplication(), FeedbackActivity.class));
		Host.run(100);
		// Only the subject check fails here; its text is not pinned, only that this one label
		// shows it.
		assertFalse(send(screen, "  ", "anna@example.hu", "Üzenet", R.id.subjectError).isEmpty());
		// An empty and a malformed address give two different messages in the same emailError
		// label.
		assertEquals(screen.getString(R.string.feedback_email_error), send(screen, "Tárgy", "", "Üzenet", R.id.emailError));
		assertEquals(screen.getString(R.string.feedback_email_not_valid), send(screen, "Tárgy", "anna@example", "Üzenet", R.id.emailError));
		assertFalse(send(screen, "Tárgy", "anna@example.hu", " ", R.id.messageError).isEmpty());

		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		// With no active network the offline toast appears without contacting the server (errorId
		// 0); the saved network is put back so the next send goes out.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertEquals(screen.getString(R.string.alert_feedback_offline), send(screen, "Tárgy", "anna@example.hu", "Üzenet", 0));
		shadowOf(connectivity).setActiveNetworkInfo(network);

		// A subject of a wide space passes the form's trim but the backend refuses it: its error shows
		assertTrue(send(screen, "\u2003", "anna@example.hu", "Üzenet", -1).startsWith("400"));
	}

	/** The thanks page stays when the screen is recreated (a rotation), not the form again. */
	@Test
	public void thanksPageKeptOnRotation() {
		Host.backend();
		Host.boot();
		// setup() runs create, start and resume; visible() attaches the window so clicks reach the
		// views.
		ActivityController<FeedbackActivity> controller = Robolectric.buildActivity(FeedbackActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), FeedbackActivity.class)).setup().visible();
		Host.run(100);
		fill(controller.get(), "Forgatás", "anna.kiss@example.hu", "Üzenet");
		controller.get().findViewById(R.id.feedbackSend).performClick();
		assertTrue(Host.runUntil(() -> controller.get().getSupportFragmentManager().findFragmentById(R.id.feedbackFragmentContainer) instanceof FeedbackThanksFragment, 5000));
		// recreate() destroys and rebuilds the activity as a configuration change would; the
		// fragment manager restores the fragment that was shown.
		controller.recreate();
		Host.run(300);
		assertTrue(controller.get().getSupportFragmentManager().findFragmentById(R.id.feedbackFragmentContainer) instanceof FeedbackThanksFragment);
	}

	/** Taps a contact link: the data of the intent it starts. */
	private static String link(FeedbackActivity screen, int id, String action) {
		screen.findViewById(id).performClick();
		Host.run(100);
		Intent intent = InfoSteps.nextStarted();
		assertEquals(action, intent.getAction());
		return intent.getDataString();
	}

	private static void fill(FeedbackActivity screen, String subject, String email, String message) {
		((TextView) screen.findViewById(R.id.feedbackSubject)).setText(subject);
		((TextView) screen.findViewById(R.id.feedbackEmail)).setText(email);
		((TextView) screen.findViewById(R.id.feedbackPhone)).setText("06301234567");
		((TextView) screen.findViewById(R.id.feedbackMessage)).setText(message);
	}

	/**
	 * Fills the form and sends it; the form stays. Gives the text of the one error label shown (errorId), the toast
	 * shown at once (0) or the toast once the backend has answered (-1).
	 */
	private static String send(FeedbackActivity screen, String subject, String email, String message, int errorId) {
		// Clears earlier toasts, so the wait below cannot end at once on a toast left by a
		// previous send.
		ShadowToast.reset();
		fill(screen, subject, email, message);
		screen.findViewById(R.id.feedbackSend).performClick();
		// -1 means the toast comes from the server's answer, so the test waits for it; the offline
		// toast and the error labels appear at once.
		if (errorId == -1) {
			Host.runUntil(() -> ShadowToast.getLatestToast() != null, 5000);
		}
		Host.run(100);
		// After any failure the form fragment must still be shown, not the thanks page.
		assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.feedbackFragmentContainer) instanceof hu.gallerix.okoslotto.fragments.FeedbackFormFragment);
		int shown = 0;
		// Any visible label must be the expected one, and the count records how many were visible.
		for (int label : new int[]{R.id.subjectError, R.id.emailError, R.id.messageError}) {
			if (screen.findViewById(label).getVisibility() == View.VISIBLE) {
				assertEquals(errorId, label);
				shown++;
			}
		}
		// Resource ids are positive, so 0 and -1 cannot clash with an errorId; with one, e.g.
		// R.id.emailError, exactly that label must be shown.
		if (errorId > 0) {
			assertEquals(1, shown);
			return ((TextView) screen.findViewById(errorId)).getText().toString();
		}
		assertEquals(0, shown);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Where the backend stand-in keeps the feedback (feedback.jsonl in its state dir). */
	private static Path feedbackFile() throws Exception {
		// Fails with NoSuchFieldException if BackendServer's field is renamed.
		Field field = BackendServer.class.getDeclaredField("feedbackFile");
		field.setAccessible(true);
		return (Path) field.get(Host.backend());
	}
}
