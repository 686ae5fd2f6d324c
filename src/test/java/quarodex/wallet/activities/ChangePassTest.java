/*
 * Exercises the password-change screen, reached from home through the first item of Settings, with
 * a fresh wallet server per test. `change` fills the three fields, focuses the second new-password
 * field and clears earlier dialogs and toasts before pressing Change. Each check therefore sees
 * only what that press produced. After a successful change, the test asks the server directly
 * which passwords log in. It then reloads the saved user and checks that a new start logs in with
 * the new password.
 */
package quarodex.wallet.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static quarodex.wallet.TestScreens.started;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import quarodex.wallet.AppTestRunner;
import quarodex.wallet.R;
import quarodex.wallet.TestServer;
import quarodex.wallet.global.AppState;
import stubserver.WalletServer;

@RunWith(AppTestRunner.class)
public class ChangePassTest {
	private WalletServer server;

	@Before
	public void setUp() throws Exception {
		server = TestServer.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Logs in and opens Settings from the side menu, then its first item. */
	private ChangePass openChangePass(String phone, String password) {
		Robolectric.buildActivity(Load.class).setup();
		TestServer.login(phone, password);
		Common common = Robolectric.buildActivity(Common.class).setup().get();
		common.findViewById(R.id.BtnMenu_Settings).performClick();
		Settings settings = Robolectric.buildActivity(Settings.class, started(common, Settings.class)).setup().get();
		shadowOf((ListView) settings.findViewById(R.id.Settings_List)).performItemClick(0);
		ChangePass screen = Robolectric.buildActivity(ChangePass.class, started(settings, ChangePass.class)).setup().get();
		// Binding the service completes asynchronously, and the screen's requests cannot go out
		// until it is set.
		TestServer.waitFor(() -> screen.service != null);
		return screen;
	}

	private static AlertDialog shown() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// `ProgressDialog` is a subclass of `AlertDialog`. Returning null for it keeps a waiting
		// spinner from counting as the answer dialog.
		return d instanceof ProgressDialog ? null : d;
	}

	/** Types the three fields and presses Change. */
	private static void change(ChangePass screen, String old, String new1, String new2) {
		((EditText) screen.findViewById(R.id.ChangePass_PasswordOld)).setText(old);
		((EditText) screen.findViewById(R.id.ChangePass_Password1)).setText(new1);
		EditText second = screen.findViewById(R.id.ChangePass_Password2);
		second.setText(new2);
		second.requestFocus();
		// The field and the activity's current focus are both set, so code reading either one sees
		// the second new-password field.
		shadowOf(screen).setCurrentFocus(second);
		// Clearing old dialogs and toasts lets the waits and asserts after the click see only what
		// this press produced.
		ShadowAlertDialog.reset();
		ShadowToast.reset();
		screen.findViewById(R.id.ChangePass_Btn_Change).performClick();
	}

	private String auth(String password) {
		return server.handle("{\"request\":\"auth\",\"username\":\"" + TestServer.PHONE + "\",\"password\":\"" + password + "\"}");
	}

	@Test
	public void smsCodeThenNewPassword() {
		ChangePass screen = openChangePass(TestServer.PHONE, TestServer.PASSWORD);
		screen.findViewById(R.id.ChangePass_Btn_GetPass).performClick();
		TestServer.waitFor(() -> shown() != null);
		// The code comes by SMS through `server.lastPassword`, and Change then sends it as the
		// current password.
		assertEquals(screen.getString(R.string.Autoriz_GetPass_OK_Message), shadowOf(shown()).getMessage());
		// the code that came by SMS is the current password
		String code = server.lastPassword(TestServer.PHONE);
		change(screen, code, "qwerty77", "qwerty77");
		TestServer.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals(screen.getString(R.string.ChangePass_Change_OK), ShadowToast.getTextOfLatestToast());
		// One second of simulated time lets the screen's delayed close run after the success
		// toast.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertTrue(screen.isFinishing());

		// Afterwards only the new password logs in: the SMS code and the original password both
		// get an error.
		assertTrue(auth("qwerty77").contains("\"ok\""));
		assertTrue(auth(code).contains("\"error\""));
		assertTrue(auth(TestServer.PASSWORD).contains("\"error\""));
		// the number is still the saved login, and the new password is what is saved with it
		AppState.settings.loadUser();
		assertEquals(TestServer.PHONE, AppState.userInfo.getLogin());
		assertEquals("qwerty77", AppState.userInfo.getPassword());

		// next start: the saved number and new password log in by themselves
		Robolectric.buildActivity(Load.class).setup();
		TestServer.bindService();
		int sent = server.requests().size();
		SendAutorization auth = Robolectric.buildActivity(SendAutorization.class).setup().get();
		started(auth, Common.class);
		assertTrue(server.requests().subList(sent, server.requests().size()).stream()
				.anyMatch(r -> r.contains("\"request\":\"auth\"") && r.contains("\"password\":\"qwerty77\"")));
	}

	@Test
	public void wrongOrEmptyFieldsShowTheMessages() {
		ChangePass screen = openChangePass(TestServer.PHONE, TestServer.PASSWORD);
		// Mismatched new passwords are caught without a server call, so the toast is there right
		// after the click.
		change(screen, TestServer.PASSWORD, "qwerty77", "qwerty78");
		assertEquals("Пароли не совпали. Попробуйте снова.", ShadowToast.getTextOfLatestToast());
		// Two empty new passwords match but fail the six-character minimum, so the length message
		// is shown instead.
		change(screen, TestServer.PASSWORD, "", "");
		assertEquals("Длина пароля должна быть не менее шести символов.", ShadowToast.getTextOfLatestToast());
		// A wrong current password, or an empty one, does go to the server, and its error is shown
		// in a dialog. Hence the wait.
		change(screen, "000000", "qwerty77", "qwerty77");
		TestServer.waitFor(() -> shown() != null);
		assertEquals("Неверный текущий пароль", shadowOf(shown()).getMessage());
		change(screen, "", "qwerty77", "qwerty77");
		TestServer.waitFor(() -> shown() != null);
		assertEquals("Неверный текущий пароль", shadowOf(shown()).getMessage());
		// None of the rejected attempts changed the password on the server.
		assertTrue(auth(TestServer.PASSWORD).contains("\"ok\""));
	}
}
