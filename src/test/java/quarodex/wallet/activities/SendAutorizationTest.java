package quarodex.wallet.activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import quarodex.wallet.AppTestRunner;
import quarodex.wallet.TestServer;
import stubserver.WalletServer;

@RunWith(AppTestRunner.class)
public class SendAutorizationTest {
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
	public void rightPasswordLogsInAndOpensTheOffer() {
		Intent next = TestServer.login(TestServer.PHONE, TestServer.PASSWORD);
		assertEquals(AutorizConfirm.class.getName(), next.getComponent().getClassName());
	}
}
