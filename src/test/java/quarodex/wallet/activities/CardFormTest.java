/*
 * Drives the card-number screen reached through the incoming-transfer flow, against a wallet
 * server that is started before each test and stopped after it. Typing goes one digit at a time
 * into whichever number part has focus. The form's own watchers therefore decide when focus moves
 * and which parts and expiry block are shown. One test follows a full receive: the number reaches
 * the confirm screen masked, is sent in the receive request, and the result screen opens. The
 * other checks the short-number toast and the layout change for another prefix.
 */
package quarodex.wallet.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import quarodex.wallet.AppTestRunner;
import quarodex.wallet.R;
import quarodex.wallet.TestServer;
import quarodex.wallet.global.AppState;
import stubserver.WalletServer;

@RunWith(AppTestRunner.class)
public class CardFormTest {
	private WalletServer server;

	@Before
	public void setUp() throws Exception {
		server = TestServer.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Start, login, Common → ListTransfer → the incoming transfer → "where": a bank card → Get money. */
	private CardForm openCardForm() {
		// `getMoney(1)` returns the intent the flow starts next. Asserting its target first makes
		// a wrong route fail here, not later inside `buildActivity`.
		Intent next = IncomingTransferFlow.getMoney(1);
		assertEquals(CardForm.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(CardForm.class, next).setup().get();
	}

	/** Types digit by digit into the part that has focus, as a person would. */
	private void type(CardForm form, String digits) {
		for (char c : digits.toCharArray()) {
			// Appending one character at a time fires the text watchers after every digit, and
			// those watchers are what move focus. A single `setText` of the whole number would put
			// all of it into one part.
			focused(form).append(String.valueOf(c));
		}
	}

	private EditText focused(CardForm form) {
		// Only these five part ids are searched, and the first focused one is returned. If none
		// has focus the test fails at once instead of typing into nothing.
		for (int id : new int[] {R.id.CardForm_Number1, R.id.CardForm_Number2, R.id.CardForm_Number3, R.id.CardForm_Number4, R.id.CardForm_Number5}) {
			if (form.findViewById(id).isFocused()) return form.findViewById(id);
		}
		throw new AssertionError("no card number part has focus");
	}

	@Test
	public void receivesOntoTheCardTyped() {
		CardForm form = openCardForm();
		form.findViewById(R.id.CardForm_Number1).requestFocus();
		// Sixteen digits fill four parts of four, so the fourth part ends as "9012".
		type(form, "4276123456789012");
		// the watchers moved from part to part; a Visa needs no expiry and no fifth part
		assertEquals("9012", ((EditText) form.findViewById(R.id.CardForm_Number4)).getText().toString());
		assertEquals(View.GONE, form.findViewById(R.id.CardForm_CardInfo).getVisibility());
		assertEquals(View.GONE, form.findViewById(R.id.CardForm_Number5).getVisibility());

		form.findViewById(R.id.CardForm_Continue).performClick();
		Intent next = shadowOf(form).getNextStartedActivity();
		assertEquals(TransferConfirm.class.getName(), next.getComponent().getClassName());
		TransferConfirm confirm = Robolectric.buildActivity(TransferConfirm.class, next).setup().get();
		// The confirm screen shows only the first four and last four digits of the number typed
		// above.
		assertEquals("4276 **** **** 9012", ((TextView) confirm.findViewById(R.id.TransferConfirm_TransfCardNumber)).getText().toString());
		confirm.findViewById(R.id.TransferConfirm_Btn_GetMoney).performClick();
		// The request goes out in the background. Waiting for the next started activity means the
		// reply has arrived before the server's request log is read.
		TestServer.waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);
		// The log must hold a `receive_transfer` request by card that carries the full typed
		// number.
		assertTrue(server.requests().stream().anyMatch(r -> r.contains("\"receive_transfer\"") && r.contains("\"method\":\"card\"")
				&& r.contains("4276123456789012") && r.contains("1112")));
		assertEquals(PayRezult.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());
		assertEquals("ok", AppState.cacheMap.get("state"));
	}

	@Test
	public void shortNumbersAndCardKindsFollowTheWatchers() {
		CardForm form = openCardForm();
		form.findViewById(R.id.CardForm_Number1).requestFocus();
		// Fifteen digits is one short of the sixteen the form requires, so Continue only shows the
		// length toast and starts nothing.
		type(form, "427612345678901");
		form.findViewById(R.id.CardForm_Continue).performClick();
		assertEquals("Длина номера карты должна быть больше или равна 16 символам.", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(form).getNextStartedActivity());

		// a Maestro prefix asks for the expiry and opens the fifth part
		((EditText) form.findViewById(R.id.CardForm_Number1)).setText("");
		form.findViewById(R.id.CardForm_Number1).requestFocus();
		type(form, "6761");
		assertEquals(View.VISIBLE, form.findViewById(R.id.CardForm_CardInfo).getVisibility());
		assertEquals(View.VISIBLE, form.findViewById(R.id.CardForm_Number5).getVisibility());
		assertEquals(R.id.CardForm_Number2, focused(form).getId());
	}
}
