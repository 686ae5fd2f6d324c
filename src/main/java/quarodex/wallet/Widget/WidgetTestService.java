/*
 * Redraws the WidgetProvider widgets from values kept in SettingsStore each time the service is
 * started. It reads the stored count and balance, shows the count as a badge only when it is
 * positive, formats the balance through a string resource and makes the widget content open the
 * Load activity. onBind returns null, so the service can be started but not bound.
 */
package quarodex.wallet.Widget;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.view.View;
import android.widget.RemoteViews;

import quarodex.wallet.R;
import quarodex.wallet.SettingsStore;
import quarodex.wallet.activities.Load;
import quarodex.wallet.global.AppState;

public class WidgetTestService extends Service {
	
	private int count;
	private float balance;

	private SettingsStore settings;
	
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Creates the shared store only when AppState has none yet, then fetches the instance.
		if (AppState.settings == null)
			AppState.settings = new SettingsStore(this);
		settings = SettingsStore.getInstance();
	}
	
	@Override
    public int onStartCommand(Intent intent, int flags, int startId) {
		updateWidget();
        return super.onStartCommand(intent, flags, startId);
    }
	
	private void updateWidget() {
		
		RemoteViews widgetView = new RemoteViews(this.getPackageName(), R.layout.widget_layout);
		
		count = settings.getWidgetCount();
		balance = settings.getWidgetBalance();
		
		// A count of 0 or below hides the badge and clears its text; a count of 3 shows "3" on the
		// widget_img background.
		if (count <= 0) {
			widgetView.setTextViewText(R.id.Widget_Number, "");
			widgetView.setViewVisibility(R.id.Widget_Number, View.GONE);
			widgetView.setInt(R.id.Widget_Number, "setBackgroundResource", R.drawable.widget_fone);
		} else {
			widgetView.setTextViewText(R.id.Widget_Number, "" + count);
			widgetView.setViewVisibility(R.id.Widget_Number, View.VISIBLE);
			widgetView.setInt(R.id.Widget_Number, "setBackgroundResource", R.drawable.widget_img);
		}
		
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
									new Intent(this, Load.class), 0);
		
		// The balance float is passed as the format argument of the Widget_Balance string.
		widgetView.setTextViewText(R.id.Widget_Balance, this.getString(R.string.Widget_Balance, balance));
		widgetView.setOnClickPendingIntent(R.id.Widget_Content, pendingIntent);
		// Updating by ComponentName redraws every instance of the provider, not one id.
		ComponentName widget = new ComponentName(this, WidgetProvider.class);
		AppWidgetManager.getInstance(this).updateAppWidget(widget, widgetView);	
	}
}
