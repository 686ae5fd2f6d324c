/*
 * Reaches the new-merchant request screen the way a user does: a catalog search with no hit, the
 * positive button of the dialog that follows, then the intent that NewPay starts. The tests check
 * three things. The search text prefills the description. Sending it is stored by the stub server
 * together with the logged-in phone. A blank description brings back the server's refusal toast,
 * and nothing is stored.
 */
package quarodex.wallet.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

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
import stubserver.WalletServer;

@RunWith(AppTestRunner.class)
public class ReqestNewTSPTest {
	private WalletServer server;

	@Before
	public void setUp() throws Exception {
		server = TestServer.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void requestSendsTheSearchedNameAndConfirms() {
		ReqestNewTSP request = openRequest("Газпром межрегионгаз");
		EditText name = request.findViewById(R.id.NewTSP_Description);
		assertEquals("Газпром межрегионгаз", name.getText().toString());

		request.findViewById(R.id.NewTSP_Btn_Request).performClick();
		// Sending is asynchronous; the confirmation toast marks the reply.
		TestServer.waitFor(() -> "Заявка отправлена".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, server.newGoodRequests().size());
		assertEquals("Газпром межрегионгаз", server.newGoodRequests().get(0).get("name"));
		assertEquals(TestServer.PHONE, server.newGoodRequests().get(0).get("phone"));
	}

	@Test
	public void emptyNameShowsTheServersRefusal() {
		ReqestNewTSP request = openRequest("Газпром межрегионгаз");
		((EditText) request.findViewById(R.id.NewTSP_Description)).setText("  ");

		// Even with spaces only the request goes out, and the refusal text comes back from the
		// server.
		request.findViewById(R.id.NewTSP_Btn_Request).performClick();
		TestServer.waitFor(() -> "Укажите название услуги".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(server.newGoodRequests().isEmpty());
	}

	/** The catalog as the app opens it, a search with no hit, its request dialog's Yes. */
	private static ReqestNewTSP openRequest(String search) {
		NewPay pay = NewPayTest.openCatalog();
		((EditText) pay.findViewById(R.id.NewPay_Find)).setText(search);
		pay.findViewById(R.id.NewPay_FindImg).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Accepting the no-results dialog is what starts ReqestNewTSP.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The click's effects are posted to the main looper; idling runs them, so the started
		// intent is queued.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent intent = shadowOf(pay).getNextStartedActivity();
		assertEquals(ReqestNewTSP.class.getName(), intent.getComponent().getClassName());
		// Building the screen with NewPay's own intent keeps whatever extras NewPay put into it.
		return Robolectric.buildActivity(ReqestNewTSP.class, intent).setup().get();
	}
}
