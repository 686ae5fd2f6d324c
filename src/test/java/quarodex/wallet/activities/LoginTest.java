/*
 * Checks that starting Login with no input makes it register one account of the app's type with
 * the system AccountManager, named after the app and with password "1". It must also turn on
 * automatic sync for that account, using the same string as the authority, and then finish.
 */
package quarodex.wallet.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import quarodex.wallet.AppTestRunner;
import quarodex.wallet.R;
import quarodex.wallet.TestServer;

@RunWith(AppTestRunner.class)
public class LoginTest {

	@Test
	public void startedLoginAddsTheAppsAccountAndFinishes() {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		// Polls until the screen finishes; the accounts are read only after that.
		TestServer.waitFor(login::isFinishing);

		Account[] accounts = AccountManager.get(login).getAccountsByType("quarodex.wallet.account");
		assertEquals(1, accounts.length);
		assertEquals(login.getString(R.string.app_name), accounts[0].name);
		assertEquals("1", AccountManager.get(login).getPassword(accounts[0]));
		// The sync authority passed here is the same string as the account type.
		assertTrue(ContentResolver.getSyncAutomatically(accounts[0], "quarodex.wallet.account"));
	}
}
