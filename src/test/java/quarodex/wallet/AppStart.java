package quarodex.wallet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import quarodex.wallet.activities.Load;
import stubserver.WalletServer;

/**
 * The README's start command: runs the launcher Load under Robolectric with the stand-in server
 * listening, follows the screens it opens and prints what each one shows. With -Dphone=... and
 * -Dpassword=... it also logs in. Left out of the test run; `mvn test -Dtest=AppStart` runs it.
 */
@RunWith(AppTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		WalletServer server = TestServer.start();
		try {
			Activity load = Robolectric.buildActivity(Load.class).setup().get();
			show(load);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
			Intent next = shadowOf(load).getNextStartedActivity();
			TestServer.bindService();
			Activity auth = Robolectric.buildActivity(
					Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			show(auth);
			String phone = System.getProperty("phone");
			if (phone != null) {
				Intent after = TestServer.login(phone, System.getProperty("password", ""));
				show(Robolectric.buildActivity(
						Class.forName(after.getComponent().getClassName()).asSubclass(Activity.class), after).setup().get());
			}
		} finally {
			server.stop();
		}
	}

	private static void show(Activity activity) {
		System.out.println("== " + activity.getClass().getSimpleName());
		print(activity.getWindow().getDecorView(), "  ");
	}

	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view.getId() != View.NO_ID && view.getId() > 0x7f000000) {
			String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
			System.out.println(indent + view.getClass().getSimpleName() + " "
					+ view.getResources().getResourceEntryName(view.getId()) + text);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}
}
