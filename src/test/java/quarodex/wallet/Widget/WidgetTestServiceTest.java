/*
 * Tests that WidgetTestService redraws every placed widget from the balance and count saved in the
 * app's settings preferences, without a server. The nested shadow makes
 * updateAppWidget(ComponentName, RemoteViews) reach each widget of that provider, as Android does.
 * Without it, widgets placed in Robolectric would not see a redraw addressed to the provider.
 */
package quarodex.wallet.Widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

import quarodex.wallet.AppTestRunner;
import quarodex.wallet.R;
import quarodex.wallet.global.AppState;

@RunWith(AppTestRunner.class)
@Config(shadows = WidgetTestServiceTest.ShadowWidgetsByProvider.class)
public class WidgetTestServiceTest {

	/** Android redraws every placed widget of a provider on updateAppWidget(ComponentName, ...). */
	@Implements(AppWidgetManager.class)
	public static class ShadowWidgetsByProvider extends ShadowAppWidgetManager {
		/**
		 * getAppWidgetIds returns every id created for the provider, so both of the two widgets
		 * below get the same views.
		 */
		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			updateAppWidget(getAppWidgetIds(provider), views);
		}
	}

	@Before
	public void setUp() {
		// Nothing of the app has run in this process.
		AppState.settings = null;
	}

	@Test
	public void startedItRedrawsEveryWidgetFromTheSavedValues() {
		Application app = RuntimeEnvironment.getApplication();
		// commit writes before the service starts, so it reads 1234.5 and 3.
		app.getSharedPreferences("quarodex.wallet.Settings", Context.MODE_PRIVATE).edit()
				.putFloat("widget_balance", 1234.5f).putInt("widget_count", 3).commit();
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		int[] ids = widgets.createWidgets(WidgetProvider.class, R.layout.widget_layout, 2);

		// A single start must redraw both widgets. The loop checks every id.
		Robolectric.buildService(WidgetTestService.class).create().startCommand(0, 1);

		for (int id : ids) {
			View view = widgets.getViewFor(id);
			assertEquals(app.getString(R.string.Widget_Balance, 1234.5f),
					((TextView) view.findViewById(R.id.Widget_Balance)).getText().toString());
			TextView number = view.findViewById(R.id.Widget_Number);
			assertEquals("3", number.getText().toString());
			assertEquals(View.VISIBLE, number.getVisibility());
		}
	}

	@Test
	public void noIncomingTransfersHidesTheNumber() {
		Application app = RuntimeEnvironment.getApplication();
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		// Nothing is saved in this test, so the service reads no balance and no count.
		int id = widgets.createWidget(WidgetProvider.class, R.layout.widget_layout);

		Robolectric.buildService(WidgetTestService.class).create().startCommand(0, 1);

		View view = widgets.getViewFor(id);
		assertEquals(app.getString(R.string.Widget_Balance, 0f),
				((TextView) view.findViewById(R.id.Widget_Balance)).getText().toString());
		// With no count, the number view is GONE rather than showing zero.
		assertEquals(View.GONE, view.findViewById(R.id.Widget_Number).getVisibility());
	}
}
