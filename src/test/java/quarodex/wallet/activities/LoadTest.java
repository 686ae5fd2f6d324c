/*
 * Tests the splash screen: what it starts and when, which shared AppState it resets, and which
 * pictures and AppState values it picks for each screen size. Each test builds Load fresh. Screen
 * sizes come from Robolectric qualifiers on the test, so the same code runs as a phone, a
 * seven-inch tablet and a ten-inch tablet. No server is started in this class.
 */
package quarodex.wallet.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import quarodex.wallet.AppTestRunner;
import quarodex.wallet.R;
import quarodex.wallet.global.AppState;

@RunWith(AppTestRunner.class)
public class LoadTest {

	@Test
	public void splashOpensAuthorizationAfterTwoSeconds() {
		Load load = Robolectric.buildActivity(Load.class).setup().get();
		assertNotNull(load.findViewById(R.id.Load_Logo));
		// Nothing is started during setup; the next screen is due on the main looper after a
		// delay.
		assertEquals(null, shadowOf(load).getNextStartedActivity());

		// Advances the paused main looper by exactly 2000 ms so the delayed start runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));

		Intent next = shadowOf(load).getNextStartedActivity();
		assertEquals(SendAutorization.class.getName(), next.getComponent().getClassName());
		assertTrue(load.isFinishing());
	}

	@Test
	public void splashResetsTheSharedState() {
		// Each value is set to the opposite of what the splash leaves, so the asserts below prove
		// a reset rather than a default.
		AppState.sendInProgress = true;
		AppState.showHints = false;
		AppState.incomingTransfers.add("left over");
		AppState.cacheMap.put("card_id", "501");
		Robolectric.buildActivity(Load.class).setup();
		assertFalse(AppState.sendInProgress);
		assertTrue(AppState.showHints);
		assertTrue(AppState.incomingTransfers.isEmpty());
		assertTrue(AppState.cacheMap.isEmpty());
		// These two flags are not set beforehand, so only their value after setup is pinned.
		assertTrue(AppState.isWithoutAuth);
		assertTrue(AppState.isCanceled);
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp-hdpi")
	public void phone540x960GetsItsOwnBackground() {
		Load load = Robolectric.buildActivity(Load.class).setup().get();
		// 360x640 dp at hdpi (1.5 pixels per dp) is 540x960 pixels, the size in the test's name.
		assertEquals(R.drawable.ic_load_fone_960, drawableOf(load, R.id.Load_Background));
		assertEquals(0, AppState.pageIndex);
		assertEquals(240, AppState.retryCount);
	}

	@Test
	@Config(qualifiers = "w600dp-h960dp-mdpi")
	public void sevenInchTabletGetsTheTabletPictures() {
		Load load = Robolectric.buildActivity(Load.class).setup().get();
		assertEquals(R.drawable.ic_load_fone_common, drawableOf(load, R.id.Load_Background));
		assertEquals(R.drawable.load_logo4, drawableOf(load, R.id.Load_Logo));
		assertEquals(1, AppState.pageIndex);
		assertTrue(AppState.hasError);
	}

	@Test
	@Config(qualifiers = "w800dp-h1280dp-mdpi")
	public void tenInchTabletIsTold() {
		Robolectric.buildActivity(Load.class).setup();
		assertEquals(2, AppState.pageIndex);
		assertEquals(160, AppState.retryCount);
	}

	private static int drawableOf(Load load, int id) {
		// Returns the resource id the ImageView's drawable was created from, so tests compare ids
		// instead of images.
		return shadowOf(((ImageView) load.findViewById(id)).getDrawable()).getCreatedFromResId();
	}
}
