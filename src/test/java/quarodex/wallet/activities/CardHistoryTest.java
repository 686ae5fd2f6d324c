package quarodex.wallet.activities;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import quarodex.wallet.ActivityStack;
import quarodex.wallet.AppTestRunner;
import quarodex.wallet.R;
import quarodex.wallet.TestServer;
import quarodex.wallet.global.AppState;

@RunWith(AppTestRunner.class)
public class CardHistoryTest {

	/** Nothing opens it; started, it shows its menu bar, holds the service, and Back closes it. */
	@Test
	public void startedItShowsTheMenuAndBackClosesIt() {
		// The stack keeps a current screen (the home screen) to go back to.
		AppState.activityLauncher = new ActivityStack();
		AppState.activityLauncher.setCurrentActivity(Robolectric.buildActivity(Activity.class).get());
		TestServer.bindService();
		ActivityController<CardHistory> controller = Robolectric.buildActivity(CardHistory.class).setup();
		CardHistory history = controller.get();
		assertNotNull(history.findViewById(R.id.CardHistory_BtnContent));
		shadowOf(Looper.getMainLooper()).idle();
		// onDestroy unbinds the service: Android accepts that only for a connection it bound.
		assertNotNull(history.service);

		history.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(history.isFinishing());
		controller.pause().stop().destroy();
	}
}
