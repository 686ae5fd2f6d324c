/*
 * Tests the widget configure screen as Android opens it, with ACTION_APPWIDGET_CONFIGURE and a
 * widget id. Submit saves the checkbox as widget_isTest in the app's settings preferences and
 * finishes with RESULT_OK. Back finishes with RESULT_CANCELED and saves nothing. Both results
 * carry the same widget id back.
 */
package quarodex.wallet.Widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import quarodex.wallet.AppTestRunner;
import quarodex.wallet.R;
import quarodex.wallet.global.AppState;

@RunWith(AppTestRunner.class)
public class WidgetConfigTest {

	/**
	 * Configure can be the first screen in its process, so settings start unloaded.
	 */
	@Before
	public void setUp() {
		// Android opens the configure screen in a process where no app screen has run.
		AppState.settings = null;
	}

	@Test
	public void checkboxAndSubmitSaveTheSettingAndFinishWithTheWidgetId() {
		WidgetConfig config = open(7);
		CheckBox test = config.findViewById(R.id.WidgetConf_isTest);
		// With nothing saved, the box starts unchecked.
		assertFalse(test.isChecked());
		test.performClick();
		config.findViewById(R.id.WidgetConf_Submit).performClick();

		assertTrue(config.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());
		// The host reads the result intent's EXTRA_APPWIDGET_ID, so it must equal the id passed
		// in, here 7.
		assertEquals(7, shadowOf(config).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
		assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("quarodex.wallet.Settings", Context.MODE_PRIVATE)
				.getBoolean("widget_isTest", false));
		// Opened again, the checkbox starts from the saved setting.
		assertTrue(((CheckBox) open(8).findViewById(R.id.WidgetConf_isTest)).isChecked());
	}

	@Test
	public void leavingWithoutSubmitCancelsAndSavesNothing() {
		WidgetConfig config = open(9);
		config.findViewById(R.id.WidgetConf_isTest).performClick();
		// The box was clicked, but back must discard that change.
		config.onBackPressed();

		assertEquals(Activity.RESULT_CANCELED, shadowOf(config).getResultCode());
		// Even the cancel result carries the widget id, 9 here.
		assertEquals(9, shadowOf(config).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
		// Robolectric gives each test fresh preferences, so a false value here means this test
		// wrote nothing.
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("quarodex.wallet.Settings", Context.MODE_PRIVATE)
				.getBoolean("widget_isTest", false));
	}

	private static WidgetConfig open(int widgetId) {
		Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
				.setClass(RuntimeEnvironment.getApplication(), WidgetConfig.class)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		// setup runs create, start and resume, so the checkbox already shows its starting state.
		return Robolectric.buildActivity(WidgetConfig.class, intent).setup().get();
	}
}
