/*
 * Starts the screen for choosing how to receive money on top of the home screen, because nothing
 * in the app opens it. The test checks its three list entries. It then checks that tapping one
 * stores the tapped index in `AppState.selectedIndex`, finishes the screen, and starts Common.
 */
package quarodex.wallet.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import quarodex.wallet.AppTestRunner;
import quarodex.wallet.R;
import quarodex.wallet.TestScreens;
import quarodex.wallet.TestServer;
import quarodex.wallet.global.AppState;
import stubserver.WalletServer;

@RunWith(AppTestRunner.class)
public class ChooseGetMoneyTest {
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
	public void offersThreeWaysAndReturnsTheOneChosen() {
		// `TestScreens.home` supplies a logged-in home screen for the choice screen to be started
		// over.
		Common common = TestScreens.home();

		// nothing in the app opens this screen: started over Common
		ChooseGetMoney choose = Robolectric.buildActivity(ChooseGetMoney.class, new Intent(common, ChooseGetMoney.class)).setup().get();
		ListView items = choose.findViewById(R.id.GetMoney_Choose);
		assertEquals(3, items.getAdapter().getCount());
		assertEquals("На лицевой счёт", items.getAdapter().getItem(0));
		assertEquals("На банковскую карту", items.getAdapter().getItem(1));
		assertEquals("Наличными через Юнистрим", items.getAdapter().getItem(2));

		// Each `getNextStartedActivity` call removes one intent, so this loop empties the queue.
		// The intent read after the tap is then the one the tap started.
		while (shadowOf(choose).getNextStartedActivity() != null) {
			// screens started before the tap
		}
		// Tapping the second entry must store index 1.
		shadowOf(items).performItemClick(1);
		assertEquals(1, AppState.selectedIndex);
		assertTrue(choose.isFinishing());
		// back to the screen below it
		Intent back = shadowOf(choose).getNextStartedActivity();
		assertEquals(Common.class.getName(), back.getComponent().getClassName());
	}
}
