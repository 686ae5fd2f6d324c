/*
 * Checks that the receive-method screen builds one label-and-input row for each field of the
 * chosen method. IncomingTransferFlow.tapFirst taps the first incoming transfer so the receive
 * methods come from the server. The test then sets AppState.receiveMethod to card and starts
 * NewTransferMethod directly with a plain intent. The content fills asynchronously, so the test
 * waits for children before reading the title and the two rows.
 */
package quarodex.wallet.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import quarodex.wallet.AppTestRunner;
import quarodex.wallet.R;
import quarodex.wallet.TestServer;
import quarodex.wallet.global.AppState;
import stubserver.WalletServer;

@RunWith(AppTestRunner.class)
public class NewTransferMethodTest {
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
	public void showsTheFieldsOfTheChosenReceiveMethod() {
		// the receive methods come with a tap on an incoming transfer
		ListTransfer list = IncomingTransferFlow.tapFirst(R.id.ListTransfer_ListIn);

		// nothing in the app opens this screen: started for the method code CardChoose keeps
		AppState.receiveMethod = "card";
		// A bare intent with no extras: the method comes only from AppState.receiveMethod, set
		// just above.
		NewTransferMethod method = Robolectric.buildActivity(NewTransferMethod.class, new Intent(list, NewTransferMethod.class)).setup().get();
		// Any child at all ends the wait; the exact count is asserted below.
		TestServer.waitFor(() -> ((LinearLayout) method.findViewById(R.id.TransMethod_Content)).getChildCount() > 0);
		assertEquals("На банковскую карту", ((TextView) method.findViewById(R.id.TransMethod_Title)).getText().toString());
		LinearLayout content = method.findViewById(R.id.TransMethod_Content);
		assertEquals(2, content.getChildCount());
		// Each row is a LinearLayout with the label at child 0 and the input at child 1.
		LinearLayout row = (LinearLayout) content.getChildAt(0);
		assertEquals("Номер карты", ((TextView) row.getChildAt(0)).getText().toString());
		assertTrue(row.getChildAt(1) instanceof EditText);
		assertEquals("Срок действия (ММГГ)", ((TextView) ((LinearLayout) content.getChildAt(1)).getChildAt(0)).getText().toString());
	}
}
