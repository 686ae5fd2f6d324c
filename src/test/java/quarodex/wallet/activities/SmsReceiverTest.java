/*
 * Feeds incoming SMS to the app as the system's SMS_RECEIVED broadcast, with the text encoded into
 * SMS-DELIVER PDUs. The tests check what the app does with them: it fills the password on the
 * login screen and logs in, fills the old password on ChangePass, and leaves the field alone for a
 * message it does not take. receiveSms splits the text into UCS-2 parts, pdu builds each part, and
 * pack7 encodes the sender name.
 */
package quarodex.wallet.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import quarodex.wallet.AppTestRunner;
import quarodex.wallet.R;
import quarodex.wallet.TestServer;
import quarodex.wallet.global.AppState;
import stubserver.WalletServer;

@RunWith(AppTestRunner.class)
public class SmsReceiverTest {
	private WalletServer server;

	@Before
	public void setUp() throws Exception {
		// Cleared both before and after each test, so saved settings are loaded anew.
		AppState.settings = null;
		AppState.isUpdated = false;
		server = TestServer.start();
	}

	@After
	public void tearDown() {
		server.stop();
		AppState.settings = null;
		AppState.isUpdated = false;
	}

	@Test
	public void passwordSmsFillsThePasswordLogsInAndGoesOn() {
		TestServer.bindService();
		SendAutorization auth = Robolectric.buildActivity(SendAutorization.class).setup().get();
		auth.phoneField.setText("9261234567");
		shadowOf(auth).setCurrentFocus(auth.phoneField);
		auth.findViewById(R.id.Auth_BtnGetPass).performClick();
		// Waits until the stub has produced the SMS text that carries the new password.
		TestServer.waitFor(() -> server.lastSms(TestServer.PHONE) != null);

		receiveSms("MegaFon", server.lastSms(TestServer.PHONE));

		String password = server.lastPassword(TestServer.PHONE);
		assertEquals(password, auth.passwordField.getText().toString());
		// remember-me is on and both fields are filled: it logs in with that password
		TestServer.waitFor(() -> server.requests().stream()
				.anyMatch(r -> r.contains("\"auth\"") && r.contains("\"" + password + "\"")));
		// a first login of the number: the offer is shown next, by itself
		TestServer.waitFor(() -> shadowOf(auth).peekNextStartedActivity() != null);
		assertEquals(AutorizConfirm.class.getName(), shadowOf(auth).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void passwordSmsFillsTheOldPasswordOnChangePass() {
		TestServer.login(TestServer.PHONE, TestServer.PASSWORD);
		ChangePass change = Robolectric.buildActivity(ChangePass.class).setup().get();

		receiveSms("MegaFon", "Ваш пароль для входа в кошелёк МегаФон: 654321. Никому его не сообщайте.");

		assertEquals("654321", change.passwordOld.getText().toString());
	}

	@Test
	public void smsWithoutTheKeywordIsNotTaken() {
		TestServer.bindService();
		SendAutorization auth = Robolectric.buildActivity(SendAutorization.class).setup().get();
		auth.passwordField.setText("");

		receiveSms("Bank", "Код подтверждения 123456");

		assertEquals("", auth.passwordField.getText().toString());
	}

	/** Sends the system SMS_RECEIVED broadcast with the text as SMS-DELIVER PDUs (UCS-2, joined by UDH). */
	private static void receiveSms(String from, String text) {
		// Ceiling division by 67, the number of characters a UCS-2 part holds beside a six-byte
		// header: 67 characters make one part, and 70 make two, of 67 and 3.
		int parts = (text.length() + 66) / 67;
		Object[] pdus = new Object[parts];
		for (int i = 0; i < parts; i++) {
			pdus[i] = pdu(from, text.substring(i * 67, Math.min(text.length(), (i + 1) * 67)), parts, i + 1);
		}
		Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
		sms.putExtra("pdus", pdus);
		sms.putExtra("format", "3gpp");
		RuntimeEnvironment.getApplication().sendBroadcast(sms);
		TestServer.waitFor(() -> true);
	}

	private static byte[] pdu(String from, String part, int total, int seq) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		b.write(0x00); // no service centre address
		b.write(total > 1 ? 0x44 : 0x04); // SMS-DELIVER, no more messages, UDH present if split
		// originating address, alphanumeric (GSM 7-bit packed)
		byte[] packed = pack7(from);
		// The address length counts 4-bit semi-octets of the packed name: "Bank" is 28 bits,
		// giving 7, stored in the 4 bytes that pack7 returns.
		b.write((from.length() * 7 + 3) / 4);
		b.write(0xD0);
		b.write(packed, 0, packed.length);
		b.write(0x00); // protocol id
		b.write(0x08); // UCS-2
		// Fills the fixed seven-byte timestamp field that SMS-DELIVER places after the coding
		// scheme.
		b.write(new byte[] {0x42, 0x10, 0x10, 0x21, 0x43, 0x65, 0x00}, 0, 7);
		byte[] ud = part.getBytes(StandardCharsets.UTF_16BE);
		// Concatenation header: element 0, three bytes long, then a reference shared by every
		// part, the total, and this part's 1-based number.
		byte[] udh = total > 1 ? new byte[] {0x05, 0x00, 0x03, 0x2A, (byte) total, (byte) seq} : new byte[0];
		// For UCS-2 the length counts octets, header included: a split part of 67 characters gives
		// 6 + 134 = 140.
		b.write(udh.length + ud.length);
		b.write(udh, 0, udh.length);
		b.write(ud, 0, ud.length);
		return b.toByteArray();
	}

	/** Packs ASCII letters as GSM 7-bit septets. */
	private static byte[] pack7(String s) {
		// Rounds the septet bits up to whole bytes: 4 letters take 28 bits, so 4 bytes.
		byte[] out = new byte[(s.length() * 7 + 7) / 8];
		int bit = 0;
		for (int i = 0; i < s.length(); i++) {
			int c = s.charAt(i) & 0x7F;
			for (int k = 0; k < 7; k++, bit++) {
				if ((c & (1 << k)) != 0) {
					// Each character's bits are written low bit first at a running bit position,
					// so septets run across byte boundaries.
					out[bit / 8] |= (byte) (1 << (bit % 8));
				}
			}
		}
		return out;
	}
}
