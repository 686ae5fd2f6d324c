/*
 * Checks UnistreamForm, the screen reached when an incoming transfer is taken in cash through
 * Unistream. The first test fills in all three names and confirms. It checks that the names are
 * joined on TransferConfirm and sent as separate named fields in receive_transfer. The second test
 * leaves one name out and expects a toast and no next screen.
 */
package quarodex.wallet.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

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
public class UnistreamFormTest {
	private WalletServer server;

	@Before
	public void setUp() throws Exception {
		server = TestServer.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Start, login, Common → ListTransfer → the incoming transfer → "where": Unistream → Get money. */
	private UnistreamForm openForm() {
		// Row 2 of the receiving ways is Unistream.
		Intent next = IncomingTransferFlow.getMoney(2);
		assertEquals(UnistreamForm.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(UnistreamForm.class, next).setup().get();
	}

	@Test
	public void receivesInCashUnderTheNamesGiven() {
		UnistreamForm form = openForm();
		// the first visit explains what to type
		assertEquals(form.getString(R.string.UnistreamForm_Dialog_TitleMessage1),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		((EditText) form.findViewById(R.id.Unistream_Family)).setText("Иванова");
		((EditText) form.findViewById(R.id.Unistream_Name)).setText("Мария");
		((EditText) form.findViewById(R.id.Unistream_SecondName)).setText("Петровна");
		// All three names are filled in, so Continue opens TransferConfirm.
		form.findViewById(R.id.Unistream_Continue).performClick();

		Intent next = shadowOf(form).getNextStartedActivity();
		assertEquals(TransferConfirm.class.getName(), next.getComponent().getClassName());
		TransferConfirm confirm = Robolectric.buildActivity(TransferConfirm.class, next).setup().get();
		// The three names are joined with single spaces in the order family, first, second.
		assertEquals("Иванова Мария Петровна", ((TextView) confirm.findViewById(R.id.TransferConfirm_UniName)).getText().toString());
		confirm.findViewById(R.id.TransferConfirm_Btn_GetMoney).performClick();
		TestServer.waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);
		// Each name is sent as its own name/value entry: lastname, firstname and middlename.
		assertTrue(server.requests().stream().anyMatch(r -> r.contains("\"receive_transfer\"") && r.contains("\"method\":\"unistream\"")
				&& r.contains("{\"name\":\"lastname\",\"value\":\"Иванова\"}") && r.contains("{\"name\":\"firstname\",\"value\":\"Мария\"}")
				&& r.contains("{\"name\":\"middlename\",\"value\":\"Петровна\"}")));
		assertEquals(PayRezult.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());
		assertEquals("ok", AppState.cacheMap.get("state"));
	}

	@Test
	public void everyNameIsNeeded() {
		UnistreamForm form = openForm();
		((EditText) form.findViewById(R.id.Unistream_Family)).setText("Иванова");
		((EditText) form.findViewById(R.id.Unistream_Name)).setText("Мария");
		form.findViewById(R.id.Unistream_Continue).performClick();
		// A missing name is reported by toast, and the form stays open.
		assertEquals(form.getString(R.string.ErrorFillFieldsPay), ShadowToast.getTextOfLatestToast());
		// Null means no screen was started.
		assertEquals(null, shadowOf(form).getNextStartedActivity());
	}
}
