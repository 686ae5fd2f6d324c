package quarodex.wallet;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import quarodex.wallet.activities.AutorizConfirm;
import quarodex.wallet.activities.Common;
import quarodex.wallet.activities.Load;
import quarodex.wallet.global.AppState;

/** The app's screens as the tests reach them: the way home, the screens started, the views on a form. */
public final class TestScreens {
	private TestScreens() {
	}

	/**
	 * The app from its start: Load, login, home; waits for the balance and the cards, then forgets
	 * the screens started so far.
	 */
	public static Common home() {
		Robolectric.buildActivity(Load.class).setup();
		TestServer.login(TestServer.PHONE, TestServer.PASSWORD);
		Common common = Robolectric.buildActivity(Common.class).setup().get();
		TestServer.waitFor(() -> AppState.cards.size() > 1 && AppState.cards.get(0) != null);
		while (shadowOf(common).getNextStartedActivity() != null) {
			// screens started before the tap
		}
		return common;
	}

	/** Logs in and accepts the offer as the user does where it is shown; returns the screen opened next. */
	public static Intent pastOffer(String phone, String password) {
		Intent next = TestServer.login(phone, password);
		if (next.getComponent().getClassName().equals(AutorizConfirm.class.getName())) {
			AutorizConfirm offer = Robolectric.buildActivity(AutorizConfirm.class, next).setup().get();
			offer.findViewById(R.id.AutoConfirm_BtnEnter).performClick();
			next = shadowOf(offer).getNextStartedActivity();
		}
		return next;
	}

	/**
	 * The next screen of that class started; other starts queued meanwhile (the login screen, or
	 * screens of earlier tests held by the app's static activity list) are passed over.
	 */
	public static Intent started(Activity from, Class<?> screen) {
		Intent[] found = new Intent[1];
		TestServer.waitFor(() -> {
			for (Intent i = shadowOf(from).getNextStartedActivity(); i != null; i = shadowOf(from).getNextStartedActivity()) {
				if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) {
					found[0] = i;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	/** The last screen of that class started so far (other screens may start on their own). */
	public static Intent lastStarted(Activity from, Class<?> screen) {
		shadowOf(Looper.getMainLooper()).idle();
		Intent found = null;
		for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
			if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) {
				found = i;
			}
		}
		assertNotNull(screen.getSimpleName() + " was not started", found);
		return found;
	}

	/** The latest start of that screen (starts are queued app-wide, earlier ones are skipped). */
	public static Intent started(Class<?> screen) {
		Intent found = null;
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
			if (i.getComponent().getClassName().equals(screen.getName())) {
				found = i;
			}
		}
		assertNotNull(screen.getSimpleName() + " not started", found);
		return found;
	}

	/** The payment form's input for a field. */
	public static EditText field(String name) {
		for (Object o : AppState.payData) {
			if (((TabItem) o).tag.equals(name)) {
				return (EditText) ((TabItem) o).view;
			}
		}
		throw new AssertionError("no field " + name);
	}

	/** The button with that text on the screen (form buttons have no id). */
	public static Button button(Activity activity, String text) {
		List<View> views = new ArrayList<View>();
		views.add(activity.getWindow().getDecorView());
		while (!views.isEmpty()) {
			View v = views.remove(0);
			if (v instanceof Button && ((Button) v).getText().toString().equals(text)) {
				return (Button) v;
			}
			if (v instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
					views.add(((ViewGroup) v).getChildAt(i));
				}
			}
		}
		throw new AssertionError("no button " + text);
	}

	/** The rows' texts, as the list's adapter holds them. */
	public static List<String> names(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.add(String.valueOf(list.getAdapter().getItem(i)));
		}
		return out;
	}
}
