package quarodex.wallet.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import quarodex.wallet.AppTestRunner;
import quarodex.wallet.R;

@RunWith(AppTestRunner.class)
public class LoadTest {

	@Test
	public void splashOpensAuthorizationAfterTwoSeconds() {
		Load load = Robolectric.buildActivity(Load.class).setup().get();
		assertNotNull(load.findViewById(R.id.Load_Logo));
		assertEquals(null, shadowOf(load).getNextStartedActivity());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));

		Intent next = shadowOf(load).getNextStartedActivity();
		assertEquals(SendAutorization.class.getName(), next.getComponent().getClassName());
		assertTrue(load.isFinishing());
	}
}
